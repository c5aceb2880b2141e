/*
 * Shows the vault map as a full-screen overlay: a map element showing the given vault and its
 * discovered rooms and tunnels, framed by a dark inset background. Both elements are sized from
 * the window when the screen is built, not on later resizes. Key presses that match escape, a
 * game-option key mapping or the mod's map keybind close the screen; all other keys go to the base
 * screen.
 */
package selnenor.vault.client.gui.screen.map;

import com.mojang.blaze3d.platform.InputConstants;

import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.NineSliceElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.stat.DetailedRoomStat;
import selnenor.vault.core.vault.stat.DiscoveredRoomStat;
import selnenor.vault.core.vault.stat.DiscoveredTunnelStat;
import selnenor.vault.init.ModKeybinds;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.TextComponent;

import org.lwjgl.glfw.GLFW;

public class FullScreenMapScreen extends AbstractElementScreen {

    /**
     * Kept only so callers can read it back through getVault; the map element gets its own
     * reference.
     */
    private final Vault vault;

    public FullScreenMapScreen(Vault vault, DiscoveredRoomStat room, DiscoveredTunnelStat tunnels) {
        this(vault, room, tunnels, null);
    }

    /**
     * The detailed-room stat may be null, which is what the three-argument constructor passes.
     */
    public FullScreenMapScreen(Vault vault, DiscoveredRoomStat room, DiscoveredTunnelStat tunnels, DetailedRoomStat detailed) {
        super(new TextComponent("Vault Map"), ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);
        // The GUI size uses a different window dimension call from the elements below, each
        // reduced by 60.
        this.setGuiSize(Spatials.size(Minecraft.m_91087_().m_91268_().m_85443_() - 60, Minecraft.m_91087_().m_91268_().m_85444_() - 60));
        this.vault = vault;

        // The map is inset 20 pixels on each side and placed at z 1, so it sits in front of the
        // frame at z 0.
        this.addElement(new IngameVaultMapElement<>(Spatials.positionXYZ(20, 20, 1),
                Spatials.size(Minecraft.m_91087_().m_91268_().m_85445_() - 40, Minecraft.m_91087_().m_91268_().m_85446_() - 40),
                vault, room, tunnels, detailed));
        // The frame starts one pixel up and left of the map and is two pixels larger, leaving a
        // one-pixel border; with a width of 400 the map spans 20 to 380 and the frame 19 to 381.
        this.addElement(new NineSliceElement<>(Spatials.positionXYZ(19,19, 0)
                .size(Minecraft.m_91087_().m_91268_().m_85445_() - 40 + 2, Minecraft.m_91087_().m_91268_().m_85446_() - 40 + 2),
                ScreenTextures.INSET_DARK_GREY_BACKGROUND));
    }

    public Vault getVault() {
        return vault;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        // Matching the map keybind as well lets the key used for the map also close this screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE ||
                Minecraft.m_91087_().f_91066_.f_92092_.isActiveAndMatches(key) ||
                ModKeybinds.openVaultMap.isActiveAndMatches(key)) {
            // The key is reported as handled so the base screen does not also process it.
            this.m_7379_();
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

}
