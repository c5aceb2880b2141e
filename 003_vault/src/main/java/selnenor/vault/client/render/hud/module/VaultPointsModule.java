package selnenor.vault.client.render.hud.module;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.overlay.VaultBarOverlay;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ModuleSetting;
import selnenor.vault.client.render.hud.module.settings.SliderSetting;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.init.ModOptions;
import selnenor.vault.util.Alignment;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

public class VaultPointsModule extends AbstractHudModule<ModuleRenderContext> {

    public VaultPointsModule() {
        super("vault_points", "Vault Points", "Displays unspent vault points.");
    }

    @Override
    protected Alignment getAnchorPoint() {
        return new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.TOP);
    }

    @Override
    protected void renderModule(ModuleRenderContext context) {
        Minecraft minecraftIn = Minecraft.m_91087_();
        LocalPlayer player = minecraftIn.f_91074_;
        if (player == null) return;
        // When the show option is off, drawing is skipped unless editing.
        if (!ModOptions.SHOW_POINT_MESSAGES.getValue() && !context.isEditing()) return;

        PoseStack poseStack = context.getPoseStack();
        int margin = 5;
        int y = 2;
        int potionOffsetY = getPotionOffset(player);
        poseStack.m_85836_();
        // The whole block shifts 5 pixels left and down by the potion offset, which is 0 when the
        // player option is off.
        poseStack.m_85837_(-margin, potionOffsetY, 0);
        boolean rendered = false;
        // The layout width is the widest text plus 10. Each line is drawn at width minus its own
        // width, so its right edge sits at width, and after the 5 pixel left shift it sits at the
        // widest text plus 5, which is baseWidth. For example, with a widest text of 100 and a
        // line of 80, the line starts at x = 30 and ends at 105 after the shift.
        int width = baseWidth(context) + 5;

        if (VaultBarOverlay.unspentSkillPoints != 0) {
            // The supplier refreshes the text and its cached width only when the value changes, so
            // the line is not rebuilt on every frame.
            VaultBarOverlay.SKILL_POINT_SUPPLIER.ifChanged(VaultBarOverlay::onUnspentSkillPointsChanged);
            minecraftIn.f_91062_.m_92763_(poseStack, VaultBarOverlay.unspentSkillPointComponent,
                    width - VaultBarOverlay.unspentSkillPointComponentWidth, y, 0xffffff);
            y += 12;
            rendered = true;
        }
        if (VaultBarOverlay.unspentExpertisePoints != 0) {
            VaultBarOverlay.EXPERTISE_POINT_SUPPLIER.ifChanged(VaultBarOverlay::onUnspentExpertisePointsChanged);
            minecraftIn.f_91062_.m_92763_(poseStack, VaultBarOverlay.unspentExpertisePointComponent,
                    width - VaultBarOverlay.unspentExpertisePointComponentWidth, y, 0xffffff);
            y += 12;
            rendered = true;
        }
        if (VaultBarOverlay.unspentKnowledgePoints != 0) {
            VaultBarOverlay.KNOWLEDGE_POINT_SUPPLIER.ifChanged(VaultBarOverlay::onUnspentKnowledgePointsChanged);
            minecraftIn.f_91062_.m_92763_(poseStack, VaultBarOverlay.unspentKnowledgePointComponent,
                    width - VaultBarOverlay.unspentKnowledgePointComponentWidth, y, 0xffffff);
            y += 12;
            rendered = true;
        }
        if (VaultBarOverlay.unspentArchetypePoints != 0) {
            VaultBarOverlay.ARCHETYPE_POINT_SUPPLIER.ifChanged(VaultBarOverlay::onUnspentArchetypePointsChanged);
            minecraftIn.f_91062_.m_92763_(poseStack, VaultBarOverlay.unspentArchetypePointComponent,
                    width - VaultBarOverlay.unspentArchetypePointComponentWidth, y, 0xffffff);
            y += 12;
            rendered = true;
        }

        // The placeholder appears only in editing mode, and only when no category had points.
        if (!rendered && context.isEditing()) {
            // placeholder text so the module is visible while editing
            Component fallback = new TextComponent("0 unspent skill points");
            int fallbackWidth = minecraftIn.f_91062_.m_92852_(fallback);
            minecraftIn.f_91062_.m_92763_(poseStack, fallback, width - fallbackWidth, y, 0xffffff);
        }

        poseStack.m_85849_();
    }

    @Override
    protected int baseWidth(ModuleRenderContext context) {
        Minecraft minecraftIn = Minecraft.m_91087_();
        int width = 0;
        // The widths come from the cached fields in VaultBarOverlay, so a category with zero
        // points can still add its last cached width.
        width = Math.max(width, VaultBarOverlay.unspentSkillPointComponentWidth);
        width = Math.max(width, VaultBarOverlay.unspentExpertisePointComponentWidth);
        width = Math.max(width, VaultBarOverlay.unspentKnowledgePointComponentWidth);
        width = Math.max(width, VaultBarOverlay.unspentArchetypePointComponentWidth);
        // With no cached widths, the placeholder text sets the width, so it matches the line drawn
        // in editing mode.
        if (width == 0) {
            Component fallback = new TextComponent("0 unspent skill points");
            width = minecraftIn.f_91062_.m_92852_(fallback);
        }
        return 5 + width;
    }

    @Override
    protected int baseHeight(ModuleRenderContext context) {
        Minecraft minecraftIn = Minecraft.m_91087_();
        LocalPlayer player = minecraftIn.f_91074_;
        // The player may be null here, and getPotionOffset then returns 0.
        int potionOffsetY = getPotionOffset(player);
        int unspentPoints = 0;
        if (VaultBarOverlay.unspentSkillPoints != 0) unspentPoints++;
        if (VaultBarOverlay.unspentExpertisePoints != 0) unspentPoints++;
        if (VaultBarOverlay.unspentKnowledgePoints != 0) unspentPoints++;
        if (VaultBarOverlay.unspentArchetypePoints != 0) unspentPoints++;
        // One row is always reserved, so the height is never just the potion offset; for example,
        // two categories with points and no offset give 24.
        if (unspentPoints == 0) unspentPoints = 1;
        return potionOffsetY + unspentPoints * 12;
    }

    @Override
    public HudPosition getPosition() {
        return ModOptions.VAULT_POINTS_POSITION.getValue();
    }

    @Override
    public void setPosition(HudPosition pos) {
        ModOptions.VAULT_POINTS_POSITION.setValue(pos);
    }

    @Override
    public float getScale() {
        return ModOptions.VAULT_POINTS_SCALE.getValue().floatValue();
    }

    @Override
    public void resetToDefaultPosition() {
        ModOptions.VAULT_POINTS_POSITION.resetToDefault();
        ModOptions.VAULT_POINTS_SCALE.resetToDefault();
        // Besides the position, this also resets the scale and the potion offset toggle, but not
        // the show option.
        ModOptions.VAULT_POINTS_OFFSET_FOR_POTIONS.resetToDefault();
    }

    @Override
    public boolean isHidden(ModuleRenderContext context) {
        // The module is hidden exactly when the show option is off.
        return !ModOptions.SHOW_POINT_MESSAGES.getValue();
    }

    @Override
    public List<ModuleSetting> getSettings() {
        // Each toggle flips its option and shows "On" when it is set. The size slider holds the
        // scale minus 0.5 and adds 0.5 back when it writes.
        return List.of(
                new ToggleButtonSetting(
                        "show_point_messages",
                        new TextComponent("Show Point Messages"),
                        new TextComponent("Show unspent skill point messages on screen."),
                        () -> ModOptions.SHOW_POINT_MESSAGES.getValue() ? "On" : "Off",
                        () -> ModOptions.SHOW_POINT_MESSAGES.setValue(!ModOptions.SHOW_POINT_MESSAGES.getValue())
                ),
                new SliderSetting(
                        "size",
                        new TextComponent("Size"),
                        new TextComponent("Controls the size of the vault points text."),
                        () -> new TextComponent("Size"),
                        () -> ModOptions.VAULT_POINTS_SCALE.getValue().floatValue() - 0.5f,
                        v -> ModOptions.VAULT_POINTS_SCALE.setValue(v + 0.5f)
                ),
                new ToggleButtonSetting(
                        "adjust_for_potions",
                        new TextComponent("Adjust for Potion Effects"),
                        new TextComponent("Moves the module down when potion effects are displayed."),
                        () -> ModOptions.VAULT_POINTS_OFFSET_FOR_POTIONS.getValue() ? "On" : "Off",
                        () -> ModOptions.VAULT_POINTS_OFFSET_FOR_POTIONS.setValue(!ModOptions.VAULT_POINTS_OFFSET_FOR_POTIONS.getValue())
                )
        );
    }

    /**
     * Returns 0 when the player is null or the potion option is off, so both renderModule and
     * baseHeight can call it without a null check.
     */
    private int getPotionOffset(LocalPlayer player) {
        if (player != null && ModOptions.VAULT_POINTS_OFFSET_FOR_POTIONS.getValue()) {
            return VaultBarOverlay.potionOffsetY(player);
        }
        return 0;
    }
}
