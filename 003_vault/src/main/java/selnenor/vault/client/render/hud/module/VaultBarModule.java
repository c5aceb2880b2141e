/*
 * Draws the vault experience bar with the vault level above it, as a HUD module. renderModule
 * reads the shared static state in VaultBarOverlay for experience, the required amount, the level
 * and the gain animation, and it advances that animation's clock on each frame. A background strip
 * is drawn first, then a fill strip whose length is the experience ratio, then optional animated
 * glow layers, and finally the level text. Position, scale and visibility are kept in ModOptions,
 * so the getters, setters and settings widgets all read and write the same option objects.
 */
package selnenor.vault.client.render.hud.module;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import selnenor.vault.client.gui.helper.FontHelper;
import selnenor.vault.client.gui.overlay.VaultBarOverlay;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ModuleSetting;
import selnenor.vault.client.render.hud.module.settings.SliderSetting;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.init.ModOptions;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.TextComponent;

public class VaultBarModule extends AbstractHudModule<ModuleRenderContext> {

    public VaultBarModule() {
        super("vault_bar", "Vault Bar", "Display players vault experience bar.");
    }

    @Override
    protected void renderModule(ModuleRenderContext context) {
        Minecraft minecraftIn = Minecraft.m_91087_();
        LocalPlayer player = minecraftIn.f_91074_;

        // When not editing, the bar is skipped if the hidden option is set or if either of the
        // player's m_7500_ and m_5833_ checks is true; editing mode always draws so the module can
        // be placed.
        if (player == null) return;
        if (ModOptions.VAULT_LEVEL_BAR_HIDDEN.getValue() && !context.isEditing()) return;
        if ((player.m_7500_() || player.m_5833_()) && !context.isEditing()) return;

        PoseStack matrixStack = context.getPoseStack();
        matrixStack.m_85836_();
        MultiBufferSource.BufferSource buffer;
        // Shifts the bar down 7 pixels to leave room for the level text, which is drawn at y = -6
        // relative to this point.
        matrixStack.m_85837_(0, 7, 0);

        int width = 83;
        // The fill ratio is experience divided by the required amount, for example 50 / 200 =
        // 0.25; when the required amount is 0 the ratio is 0, so the division never runs.
        float scale = VaultBarOverlay.tnl == 0 ? 0 : (float) VaultBarOverlay.vaultExp / (float) VaultBarOverlay.tnl;
        // below level 100, a capped level shows a full bar
        if (VaultBarOverlay.vaultLevel < 100 && VaultBarOverlay.vaultLevel >= VaultBarOverlay.maxLevel)
            scale = 1;
        // The animation advances by the real milliseconds since the previous frame, and
        // previousTick is then moved forward, so the glow fades at the same speed at any frame
        // rate; this state is static and shared with VaultBarOverlay.
        long time = System.currentTimeMillis();
        VaultBarOverlay.expGainedAnimation.tick((int) (time - VaultBarOverlay.previousTick));
        VaultBarOverlay.previousTick = time;
        RenderSystem.m_157427_(GameRenderer::m_172817_);

        RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        RenderSystem.m_157456_(0, VaultBarOverlay.VAULT_HUD_SPRITE);
        minecraftIn.f_91065_.m_93228_(matrixStack, 0, 0, 1, 1, width, 5);
        // The glow layer behind the bar is drawn only while the animation value is non-zero, and
        // that value is passed as the last colour argument.
        if (VaultBarOverlay.expGainedAnimation.getValue() != 0) {
            if (VaultBarOverlay.isPrestige()) {
                RenderSystem.m_157429_(0, 0.8f, 2, VaultBarOverlay.expGainedAnimation.getValue());
            } else {
                RenderSystem.m_157429_(1f, 1f, 1f, VaultBarOverlay.expGainedAnimation.getValue());
            }
            minecraftIn.f_91065_.m_93228_(matrixStack, -1, -1, 62, 41, width + 1, 7);
        }
        if (VaultBarOverlay.isPrestige()) {
            RenderSystem.m_157429_(0, 0.8f, 20, 1);
        }
        // The fill width is the ratio times 83, capped at 83; for example a ratio of 0.25 gives
        // (int) 20.75 = 20 pixels, and a ratio of 1.5 gives 124, which is capped to 83.
        minecraftIn.f_91065_.m_93228_(matrixStack, 0, 0, 1, 7, Math.min(width, (int) (width * scale)), 5);

        if (VaultBarOverlay.expGainedAnimation.getValue() != 0) {
            if (VaultBarOverlay.isPrestige()) {
                RenderSystem.m_157429_(0, 0.8f, 20, VaultBarOverlay.expGainedAnimation.getValue());
            } else {
                RenderSystem.m_157429_(1f, 1f, 1f, VaultBarOverlay.expGainedAnimation.getValue());
            }
            minecraftIn.f_91065_.m_93228_(matrixStack, -1, -1, 62, 49, (int) (width * scale), 7);
            RenderSystem.m_157429_(1f, 1f, 1f, 1f);
        }
        if (!player.m_7500_() && !player.m_5833_() || context.isEditing()) {
            // Lets the supplier rebuild vaultLevelComponent before its width is measured below.
            VaultBarOverlay.VAULT_LEVEL_SUPPLIER.ifChanged(VaultBarOverlay::onVaultLevelChanged);

            buffer = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());
            // Centres the level text on x = 42, about the middle of the 83 pixel bar; for example
            // text 20 pixels wide starts at 42 - 10 = 32.
            int rightAlign = 42 - minecraftIn.f_91062_.m_92852_(VaultBarOverlay.vaultLevelComponent) / 2;
            int topAlign = -6;
            if (VaultBarOverlay.isPrestige()) FontHelper.drawStringWithBorder(rightAlign, topAlign, 0xff00ccff, 0x003344, VaultBarOverlay.vaultLevelComponent.m_7532_(), minecraftIn, matrixStack, buffer);
            else FontHelper.drawStringWithBorder(rightAlign, topAlign, 0xffffe637, 0x3c3400, VaultBarOverlay.vaultLevelComponent.m_7532_(), minecraftIn, matrixStack, buffer);

            // The text written into buffer is finished here, between the two RenderSystem calls.
            RenderSystem.m_69482_();
            buffer.m_109911_();
            RenderSystem.m_69465_();
        }
        matrixStack.m_85849_();
    }

    @Override
    protected int baseWidth(ModuleRenderContext context) {
        // Matches the bar width used in renderModule.
        return 83;
    }

    @Override
    protected int baseHeight(ModuleRenderContext context) {
        // Equals the 7 pixel downward shift plus the 5 pixel bar height.
        return 12;
    }

    @Override
    public HudPosition getPosition() {
        return ModOptions.VAULT_BAR_POSITION.getValue();
    }

    @Override
    public void setPosition(HudPosition pos) {
        ModOptions.VAULT_BAR_POSITION.setValue(pos);
    }

    @Override
    public float getScale() {
        return ModOptions.VAULT_BAR_SCALE.getValue().floatValue();
    }

    @Override
    public void resetToDefaultPosition() {
        ModOptions.VAULT_BAR_POSITION.resetToDefault();
        // Besides the position, this also resets the scale and the hidden flag.
        ModOptions.VAULT_BAR_SCALE.resetToDefault();
        ModOptions.VAULT_LEVEL_BAR_HIDDEN.resetToDefault();
    }

    @Override
    public boolean isHidden(ModuleRenderContext context) {
        return ModOptions.VAULT_LEVEL_BAR_HIDDEN.getValue();
    }

    @Override
    public List<ModuleSetting> getSettings() {
        // The toggle flips the hidden flag and shows "On" when the bar is not hidden. The slider
        // holds the scale minus 0.5, so a scale of 1.0 shows as 0.5, and a slider value of 0.25
        // stores a scale of 0.75.
        return List.of(
                new ToggleButtonSetting(
                        "enabled",
                        new TextComponent("Enabled"),
                        new TextComponent("Toggle the visibility of the vault xp bar."),
                        () -> ModOptions.VAULT_LEVEL_BAR_HIDDEN.getValue() ? "Off" : "On",
                        () -> ModOptions.VAULT_LEVEL_BAR_HIDDEN.setValue(!ModOptions.VAULT_LEVEL_BAR_HIDDEN.getValue())
                ),
                new SliderSetting(
                        "size",
                        new TextComponent("Size"),
                        new TextComponent("Controls the size of the vault bar."),
                        () -> new TextComponent("Size"),
                        () -> ModOptions.VAULT_BAR_SCALE.getValue().floatValue() - 0.5f,
                        v -> ModOptions.VAULT_BAR_SCALE.setValue(v + 0.5f)
                )
        );
    }
}
