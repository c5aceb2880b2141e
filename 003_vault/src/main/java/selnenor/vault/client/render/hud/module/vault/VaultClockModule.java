/*
 * Shows the active vault's clock in the HUD, or a preview clock while the HUD is edited with no
 * active vault. createRenderContext stores the "minimal" flag and the vault clock in the context.
 * baseWidth and baseHeight then size the module from that captured state rather than reading live
 * values. Scale, position and the minimal flag all live in ModOptions, which the settings list
 * edits directly.
 */
package selnenor.vault.client.render.hud.module.vault;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.helper.UIHelper;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ModuleSetting;
import selnenor.vault.client.render.hud.module.settings.SliderSetting;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.vault.time.TickTimer;
import selnenor.vault.init.ModOptions;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.TextComponent;

public class VaultClockModule extends InVaultModule<ModuleRenderContext> {

    public VaultClockModule() {
        super("vault_clock", "Vault Clock", "Displays the time of the current vault.");
    }

    @Override
    public ModuleRenderContext createRenderContext(float renderScale, int screenWidth, int screenHeight, double mouseX,
                                                   double mouseY, boolean editing, boolean selected, PoseStack poseStack,
                                                   float partialTicks) {
        ModuleRenderContext context = super.createRenderContext(renderScale, screenWidth, screenHeight, mouseX, mouseY,
                editing, selected, poseStack, partialTicks);

        // Captured once per context so that both size methods agree for the whole pass.
        context.setCustomData("minimal", ModOptions.VAULT_TIMER_MINIMAL.getValue());

        // Unlike the parent's lookup, this checks only for an active client vault, not the level,
        // so a clock can be stored for sizing even when renderModule draws nothing.
        if (ClientVaults.getActive().isPresent()) {
            Vault vault = ClientVaults.getActive().get();
            if (vault.getOptional(Vault.CLOCK).isPresent()) context.setCustomData("clock", vault.get(Vault.CLOCK));
        }
        
        return context;
    }

    @Override
    protected void renderVault(ModuleRenderContext renderContext, Vault vault, Listener listener) {
        vault.ifPresent(Vault.CLOCK, clock -> {
            // The clock render sits between a matched pair of pose stack calls.
            renderContext.getPoseStack().m_85836_();
            clock.render(renderContext.getPoseStack());
            renderContext.getPoseStack().m_85849_();
        });
    }

    @Override
    protected void renderEditing(ModuleRenderContext renderContext) {
        // A fresh timer with DISPLAY_TIME set to 30000 gives the edit preview a clock to draw.
        TickClock clock = new TickTimer().set(TickTimer.DISPLAY_TIME, 30000);
        renderContext.getPoseStack().m_85836_();
        clock.render(renderContext.getPoseStack());
        renderContext.getPoseStack().m_85849_();
    }

    @Override
    protected int baseWidth(ModuleRenderContext ctx) {
        TickClock clock = ctx.getCustomData("clock", null);
        
        // With no captured clock, the width is measured on the fixed text "25:00". Otherwise the
        // absolute display time is formatted, so a negative time measures the same as its positive
        // value.
        String text = clock == null ? "25:00" : UIHelper.formatTimeString(Math.abs(clock.get(TickClock.DISPLAY_TIME)));
        TextComponent textComponent = new TextComponent(text);
        int textWidth = Minecraft.m_91087_().f_91062_.m_92852_(textComponent);
        
        if (ctx.getCustomData("minimal", false)) {
            // The minimal layout adds 13 + 4 = 17 around the text, so a text 40 wide gives 57.
            return 13 + textWidth + 4;
        }
        
        // The full layout adds 8, so a text 40 wide gives 48.
        return textWidth + 8;
    }

    @Override
    protected int baseHeight(ModuleRenderContext ctx) {
        // Heights are fixed and ignore the text: 12 for minimal, 30 otherwise.
        return ctx.getCustomData("minimal", false) ? 12 : 30;
    }

    @Override
    public float getScale() {
        return ModOptions.VAULT_TIMER_SCALE.getValue().floatValue();
    }

    @Override
    public HudPosition getPosition() {
        return ModOptions.VAULT_TIMER_POSITION.getValue();
    }

    @Override
    public void setPosition(HudPosition newPosition) {
        ModOptions.VAULT_TIMER_POSITION.setValue(newPosition);
    }

    @Override
    public void resetToDefaultPosition() {
        // A reset also restores the scale and the minimal flag, not only the position.
        ModOptions.VAULT_TIMER_POSITION.resetToDefault();
        ModOptions.VAULT_TIMER_SCALE.resetToDefault();
        ModOptions.VAULT_TIMER_MINIMAL.resetToDefault();
    }

    @Override
    public List<ModuleSetting> getSettings() {
        // The slider shows scale minus 0.5 and writes back its value plus 0.5, so a slider value
        // of 0.5 stores a scale of 1.0. The toggle inverts the minimal option and is labelled ON
        // or OFF from its current value.
        return List.of(
                new SliderSetting("size", new TextComponent("Size"), new TextComponent("Controls the size of the item in the inventory HUD."),
                        () -> new TextComponent("Size"), () -> ModOptions.VAULT_TIMER_SCALE.getValue().floatValue() - 0.5F,
                        v -> ModOptions.VAULT_TIMER_SCALE.setValue(v + 0.5F)),
                new ToggleButtonSetting("timer_minimal", new TextComponent("Minimal"), new TextComponent("Controls whether to display the minimal timer."),
                        () -> (ModOptions.VAULT_TIMER_MINIMAL.getValue() ? "ON" : "OFF"), () -> ModOptions.VAULT_TIMER_MINIMAL.setValue(!ModOptions.VAULT_TIMER_MINIMAL.getValue()))
        );
    }
}
