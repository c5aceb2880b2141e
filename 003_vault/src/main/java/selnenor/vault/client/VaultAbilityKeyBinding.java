/*
 * Captures the next key or extra mouse button as an ability's new quickfire binding while the
 * abilities screen is open. The target lives in public static fields that this class only reads
 * and clears. If refresh is not called for over 50 ms, onScreenDraw drops the target. The press
 * handlers check isValidBindingState, write through setKeyMapping, which first strips the same key
 * and modifier from other ability mappings, and then reset the target.
 */
package selnenor.vault.client;

import com.mojang.blaze3d.platform.InputConstants;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.screen.player.AbilitiesElementContainerScreen;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.skill.base.SpecializedSkill;

import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.extensions.IForgeKeyMapping;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class VaultAbilityKeyBinding {
    public static boolean isEnabled = false;
    private static final long STATE_TIMEOUT_MS = 50;
    private static final int LEFT_MOUSE_BUTTON = 0;
    private static final int RIGHT_MOUSE_BUTTON = 1;

    private static long lastRefresh = 0;
    public static boolean abilityHovering = false;
    private static boolean keyPressed = false;
    private static boolean mousePressed = false;

    // Ability and key mapping currently being rebound
    public static SpecializedSkill skill = null;
    public static KeyMapping keyMapping = null;

    public static void refresh() {
        lastRefresh = System.currentTimeMillis();
    }

    private static boolean isStateExpired() {
        return (System.currentTimeMillis() - lastRefresh) > STATE_TIMEOUT_MS;
    }

    @SubscribeEvent
    public static void onScreenDraw(ScreenEvent.DrawScreenEvent event) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof AbilitiesElementContainerScreen)) {
            return;
        }

        // Checked once per draw, and only on the abilities screen; e.g. a refresh at t and a draw
        // at t + 51 ms clears the target.
        if (abilityHovering && skill != null && keyMapping != null && isStateExpired()) {
            resetBindingState();
        }
    }

    @SubscribeEvent
    public static void onKeyInput(ScreenEvent.KeyboardKeyPressedEvent.Pre event) {
        // The latch stops a held key from binding again until a key release event arrives.
        if (!isValidBindingState() || keyPressed) {
            return;
        }

        InputConstants.Key key = InputConstants.m_84827_(event.getKeyCode(), event.getScanCode());
        // A modifier pressed alone is ignored so it can be held and read by getActiveModifier when
        // the main key comes; e.g. Ctrl then K binds Ctrl+K.
        if (KeyModifier.isKeyCodeModifier(key)) {
            return;
        }

        keyPressed = true;

        // Check for unbind key and remove binding
        if (event.getKeyCode() == GLFW.GLFW_KEY_ESCAPE) {
            setKeyMapping(KeyModifier.NONE, InputConstants.f_84822_);
        } else {
            KeyModifier modifier = KeyModifier.getActiveModifier();
            setKeyMapping(modifier, key);
        }

        resetBindingState();
        // Cancelling stops the screen from also handling the key, e.g. Escape closing it.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseInput(ScreenEvent.MouseClickedEvent.Pre event) {
        if (!isValidBindingState() || mousePressed) {
            return;
        }

        // Set even for left and right clicks, which bind nothing and pass to the screen
        // uncancelled.
        mousePressed = true;

        if (event.getButton() != LEFT_MOUSE_BUTTON && event.getButton() != RIGHT_MOUSE_BUTTON) {
            setKeyMapping(KeyModifier.NONE, InputConstants.Type.MOUSE.m_84895_(event.getButton()));
            resetBindingState();
            event.setCanceled(true);
        }
    }

    private static boolean isValidBindingState() {
        return abilityHovering && skill != null && keyMapping != null && isEnabled &&
                Minecraft.m_91087_().f_91080_ instanceof AbilitiesElementContainerScreen;
    }

    private static void setKeyMapping(KeyModifier modifier, InputConstants.Key key) {
        // Check if the key is already bound to another ability and remove it by assigning NONE
        if (!key.equals(InputConstants.f_84822_)) {
            // The match needs both key and modifier, so K and Ctrl+K can sit on two different
            // abilities.
            for (Map.Entry<String, KeyMapping> entry : ModKeybinds.abilityQuickfireKey.entrySet()) {
                KeyMapping otherMapping = entry.getValue();

                // Skip if this is the ability we're currently rebinding
                if (otherMapping == keyMapping) {
                    // Compared by reference, so the sweep skips the mapping being rebound.
                    continue;
                }

                // Check if this other binding matches the key we're trying to assign
                if (otherMapping.getKey().equals(key) && ((IForgeKeyMapping) otherMapping).getKeyModifier() == modifier) {
                    otherMapping.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
                    VaultMod.LOGGER.info("Removed keybinding {} from ability {} due to reassignment", key, entry.getKey());
                }
            }
        }

        // Set the new keybinding
        keyMapping.setKeyModifierAndCode(modifier, key);
        KeyMapping.m_90854_();
        Minecraft.m_91087_().f_91066_.m_92169_();
    }

    /**
     * isEnabled and both latches are left as they are; the latches wait for their release events.
     */
    private static void resetBindingState() {
        keyMapping = null;
        skill = null;
        abilityHovering = false;
    }

    @SubscribeEvent
    public static void onKeyRelease(InputEvent.KeyInputEvent event) {
        // Any key release clears the latch, not only the key that set it.
        if (event.getAction() == GLFW.GLFW_RELEASE) {
            keyPressed = false;
        }
    }

    @SubscribeEvent
    public static void onMouseRelease(InputEvent.MouseInputEvent event) {
        if (event.getAction() == GLFW.GLFW_RELEASE) {
            mousePressed = false;
        }
    }
}
