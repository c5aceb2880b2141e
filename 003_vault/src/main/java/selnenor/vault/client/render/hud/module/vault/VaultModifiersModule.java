/*
 * Displays the active vault's modifiers as a HUD element. createRenderContext builds an ordered
 * map of modifiers, each paired with an integer: in play it holds the local player's favour
 * modifiers and then the vault's own modifiers, and in the HUD editor it holds a fixed sample set.
 * The size, visibility and render methods read that map back from the context. ModifiersRenderer
 * does the drawing, using a size and an alignment read from ModOptions. Position, size, alignment
 * and display mode all live in ModOptions, and the settings controls below change those same
 * options.
 */
package selnenor.vault.client.render.hud.module.vault;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.VaultMod;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.context.ModifiersRenderContext;
import selnenor.vault.client.render.hud.module.settings.ModuleSetting;
import selnenor.vault.client.render.hud.module.settings.SliderSetting;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.influence.Influences;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.core.vault.overlay.ModifiersRenderer;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.init.ModOptions;
import selnenor.vault.util.Alignment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;

public class VaultModifiersModule
    extends InVaultModule<ModifiersRenderContext> {
    public VaultModifiersModule() {
        super("vault_modifiers", "Vault Modifiers", "Displays modifiers applied to the current vault.");
    }

    /**
     * Sample modifier ids used only for the editor preview; an id that
     * VaultModifierRegistry.getOpt does not return is skipped rather than failing.
     */
    private static final ResourceLocation[] DISPLAY_MODIFIERS = {
        VaultMod.id("wooden_bonus"),
        VaultMod.id("kill_frostnova"),
        VaultMod.id("kill_totem_wrath"),
        VaultMod.id("hoard"),
        VaultMod.id("more_mobs"),
        VaultMod.id("frail")
    };

    @Override
    public ModifiersRenderContext createRenderContext(float renderScale, int screenWidth, int screenHeight,
                                                      double mouseX, double mouseY,
                                                      boolean editing, boolean selected,
                                                      PoseStack poseStack, float partialTicks) {
        // A linked map keeps insertion order, so favour modifiers are listed before vault
        // modifiers. If a modifier is in both groups, the second putAll replaces its integer with
        // the vault's value.
        Map<VaultModifier<?>, Integer> renderModifiers = new Object2IntLinkedOpenHashMap<>();

        if (!editing) {
            Optional<Vault> vaultOpt = ClientVaults.getActive();

            // Both an active vault and a local player are needed; if either is missing, the map
            // stays empty and the module has nothing to lay out.
            if (vaultOpt.isPresent() && Minecraft.m_91087_().f_91074_ != null) {
                Vault vault = vaultOpt.get();
                UUID currentPlayer = Minecraft.m_91087_().f_91074_.m_142081_();

                // Looks up this player's listener by UUID; it is null when the player is not among
                // the vault's listeners, and then favours are skipped but vault modifiers are
                // still added.
                Listener listener = vault.get(Vault.LISTENERS).get(currentPlayer);

                if (listener != null) {
                    // Each step of this optional chain can be empty (no influences, or no favours
                    // entry); any empty step leaves out all favour modifiers without error.
                    listener.getOptional(Runner.INFLUENCES)
                            .map(influences -> influences.get(Influences.FAVOURS))
                            .ifPresent(favours -> renderModifiers.putAll(favours.getDisplayGroup()));
                }

                vault.ifPresent(Vault.MODIFIERS, modifiers -> renderModifiers.putAll(modifiers.getDisplayGroup()));
            }
        } else {
            // In the editor, every sample modifier is given the integer 2, so the preview can be
            // laid out and positioned outside a vault.
            for (ResourceLocation modifierId : DISPLAY_MODIFIERS) {
                VaultModifierRegistry.getOpt(modifierId)
                        .ifPresent(modifier -> renderModifiers.put(modifier, 2));
            }
        }

        // Layout constants for the context: at most 8 icons per row, and a spacing of 2 passed for
        // both of the context's spacing parameters.
        int maxElementsPerRow = 8;
        int elementSpacing = 2;

        return new ModifiersRenderContext(
                this,
                renderScale, screenWidth, screenHeight, mouseX, mouseY,
                editing, selected, poseStack, partialTicks,
                renderModifiers, maxElementsPerRow,
                elementSpacing, elementSpacing
        );
    }

    @Override
    protected void renderVault(ModifiersRenderContext context, Vault vault, Listener listener) {
        // Makes the same call as renderEditing except for the third argument, which is false here
        // and true there; size and alignment come from the same options.
        ModifiersRenderer.renderVaultModifiers(context.getModifiers(), context.getPoseStack(), false,
                ModOptions.VAULT_MODIFIERS_SIZE.getValue().floatValue(),
                ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue(),
                false);
    }

    @Override
    protected void renderEditing(ModifiersRenderContext context) {
        ModifiersRenderer.renderVaultModifiers(context.getModifiers(), context.getPoseStack(), true,
                ModOptions.VAULT_MODIFIERS_SIZE.getValue().floatValue(),
                ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue(),
                false);
    }

    @Override
    public HudPosition getPosition() {
        // The position is stored in ModOptions, so a drag in the editor through setPosition
        // updates the value this getter returns.
        return ModOptions.VAULT_MODIFIERS_POSITION.getValue();
    }

    @Override
    public void setPosition(HudPosition pos) {
        ModOptions.VAULT_MODIFIERS_POSITION.setValue(pos);
    }

    @Override
    public float getScale() {
        // Scale and draw size share one option, so the Size slider changes both the hit box and
        // the drawn icons.
        return ModOptions.VAULT_MODIFIERS_SIZE.getValue().floatValue();
    }

    @Override
    public void resetToDefaultPosition() {
        // Resets all four module options, including display mode and alignment, not only the
        // position the method name suggests.
        ModOptions.VAULT_MODIFIERS_POSITION.resetToDefault();
        ModOptions.VAULT_MODIFIERS_SIZE.resetToDefault();
        ModOptions.SHOW_VAULT_MODIFIERS_ALWAYS.resetToDefault();
        ModOptions.VAULT_MODIFIERS_ALIGNMENT.resetToDefault();
    }

    @Override
    public int baseWidth(ModifiersRenderContext context) {
        // Width and height come from the context's own calculation over its modifier map, so an
        // empty map in play gives a size of whatever that calculation returns for no elements.
        return context.calculateTotalWidth();
    }

    @Override
    public int baseHeight(ModifiersRenderContext context) {
        return context.calculateTotalHeight();
    }

    @Override
    public boolean isHidden(ModifiersRenderContext context) {
        // Hidden only when "always" is off, Screen.m_96639_() is false and the editor is not open;
        // the editor always shows it.
        return !ModOptions.SHOW_VAULT_MODIFIERS_ALWAYS.getValue()
                && !Screen.m_96639_()
                && !context.isEditing();
    }

    @Override
    public List<ModuleSetting> getSettings() {
        return List.of(
                new ToggleButtonSetting(
                        "display_type",
                        new TextComponent("Display Mode"),
                        new TextComponent("Controls the display mode of the modifiers."),
                        () -> ModOptions.SHOW_VAULT_MODIFIERS_ALWAYS.getValue() ? "Always" : "On Tab",
                        () -> {
                            // Flips between "Always" and "On Tab"; with "On Tab", isHidden depends
                            // on Screen.m_96639_().
                            boolean current = ModOptions.SHOW_VAULT_MODIFIERS_ALWAYS.getValue();
                            ModOptions.SHOW_VAULT_MODIFIERS_ALWAYS.setValue(!current);
                        }
                ),
                new SliderSetting(
                        "size",
                        new TextComponent("Size"),
                        new TextComponent("Controls the size of the item in the inventory HUD."),
                        () -> new TextComponent("Size"),
                        ModOptions.VAULT_MODIFIERS_SIZE::getValue,
                        ModOptions.VAULT_MODIFIERS_SIZE::setValue
                ),
                new ToggleButtonSetting(
                        "vertical_alignment",
                        new TextComponent("Vertical Alignment"),
                        new TextComponent("Controls the vertical alignment of the modifiers in the HUD."),
                        () -> ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue().getVertical().getFormattedName(),
                        () -> {
                            // Only two vertical states are reachable: BOTTOM becomes TOP, and any
                            // other value becomes BOTTOM.
                            Alignment.Vertical current = ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue().getVertical();
                            // The alignment is rebuilt from the current stored value with only the
                            // vertical part changed, so the horizontal part set by the next
                            // control is kept.
                            ModOptions.VAULT_MODIFIERS_ALIGNMENT.setValue(
                                    ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue()
                                            .setVertical(current == Alignment.Vertical.BOTTOM
                                                    ? Alignment.Vertical.TOP
                                                    : Alignment.Vertical.BOTTOM)
                            );
                        }
                ),
                new ToggleButtonSetting(
                        "horizotal_alignment",
                        new TextComponent("Horizontal Alignment"),
                        new TextComponent("Controls the horizontal alignment of the modifiers in the HUD."),
                        () -> ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue().getHorizontal().getFormattedName(),
                        () -> {
                            Alignment.Horizontal current = ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue().getHorizontal();
                            // Cycles through every Horizontal value in declaration order and wraps
                            // around: with three values, ordinal 2 gives (2 + 1) % 3 = 0,
                            // returning to the first.
                            int nextIndex = (current.ordinal() + 1) % Alignment.Horizontal.values().length;
                            ModOptions.VAULT_MODIFIERS_ALIGNMENT.setValue(
                                    ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue()
                                            .setHorizontal(Alignment.Horizontal.values()[nextIndex])
                            );
                        }
                )
        );
    }

    @Override
    protected Alignment getAnchorPoint() {
        // The anchor uses the same alignment option as the renderer, so the HUD box and the drawn
        // icons are aligned alike.
        return ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue();
    }
}
