/*
 * Defines a boss rune item, one per stack, whose state lives in the stack's NBT. Static setters
 * write a prefix modifier, a suffix modifier, a list of completion crate item stacks, a vault id
 * and a RuneModifiers compound. Matching getters read these back, falling back to empty defaults.
 * The tooltip method reads the same keys to build gray and red text lines, adding section headers
 * only when Screen.m_96638_() is true. Client hooks send stack rendering to a shared renderer and
 * register one extra model location.
 */
package selnenor.vault.item;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.entity.boss.BossRuneModifiers;
import selnenor.vault.entity.boss.trait.ModifierType;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.render.BossRuneItemRenderer;
import selnenor.vault.item.render.core.IManualModelLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.IItemRenderProperties;

import org.jetbrains.annotations.Nullable;

public class BossRuneItem extends BasicItem implements IManualModelLoading {
    private static final String MODIFIER_TAG = "RuneModifiers";
    /**
     * Percentages print with at most two decimals and no trailing zeros: 0.125 becomes 12.5, and
     * one third becomes 33.33.
     */
    private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("#.##");



    public BossRuneItem(ResourceLocation id) {
        // Item properties combine the mod's creative group with a value of 1.
        super(id, (new Item.Properties()).m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
    }


    public Component m_7626_(ItemStack pStack) {
        // Takes the base name component and applies gold formatting to it.
        return super.m_7626_(pStack).m_6881_().m_130940_(ChatFormatting.GOLD);
    }


    /**
     * A stack with no tag gives the empty string, so callers cannot tell a missing modifier from
     * an empty one.
     */
    public static String getModifier(ItemStack stack) {
        if (stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null)
                return tag.m_128461_("Modifier");
        }
        return "";
    }

    /**
     * Mirrors getModifier for the suffix key, with the same empty-string fallback.
     */
    public static String getSuffixModifier(ItemStack stack) {
        if (stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null)
                return tag.m_128461_("SuffixModifier");
        }
        return "";
    }


    public static List<ItemStack> getItems(ItemStack original) {
        // Entries are read as compound tags (NBT type 10), and each becomes a stack in its stored
        // order.
        ListTag itemsNbt = original.m_41784_().m_128437_("Items", 10);
        List<ItemStack> items = new ArrayList<>();
        for (Tag itemNbt : itemsNbt)
            items.add(ItemStack.m_41712_((CompoundTag)itemNbt));
        return items;
    }



    public static BossRuneModifiers getRuneModifiers(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // The key must hold a compound. A stack with no tag or any other tag type gets a fresh
        // default BossRuneModifiers, never null.
        if (tag != null && tag.m_128425_("RuneModifiers", 10))
            return BossRuneModifiers.fromNbt(tag.m_128469_("RuneModifiers"));
        return new BossRuneModifiers();
    }

    public static void setRuneModifiers(ItemStack stack, BossRuneModifiers modifiers) {
        CompoundTag tag = stack.m_41784_();
        // Replaces any earlier value under the same key, so a stack carries one modifier set.
        tag.m_128365_("RuneModifiers", modifiers.toNbt());
    }





    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> tooltip, TooltipFlag flagIn) {
        super.m_7373_(stack, worldIn, tooltip, flagIn);
        if (stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                // Each section below appears only if its key exists, in a fixed order: prefix
                // modifier, suffix modifier, then crate items.
                if (tag.m_128441_("Modifier"))
                    tooltip.add((new TextComponent("+ "))
                            .m_7220_(getModifierName(tag.m_128461_("Modifier")).m_130940_(ChatFormatting.RED))
                            .m_130946_(" to the boss")
                            .m_130940_(ChatFormatting.GRAY));
                if (tag.m_128441_("SuffixModifier")) {
                    // The header and the blank separator line are added only in this state. The
                    // modifier line itself is always shown.
                    if (Screen.m_96638_()) {
                        tooltip.add(TextComponent.f_131282_);
                        tooltip.add((new TextComponent("Suffix Modifier: ")).m_130940_(ChatFormatting.GRAY));
                    }
                    tooltip.add((new TextComponent("+ "))
                            .m_7220_(getModifierName(tag.m_128461_("SuffixModifier")).m_130940_(ChatFormatting.RED))
                            .m_130946_(" to the boss")
                            .m_130940_(ChatFormatting.GRAY));
                }
                if (tag.m_128441_("Items")) {
                    if (Screen.m_96638_()) {
                        tooltip.add(TextComponent.f_131282_);
                        tooltip.add((new TextComponent("Completion Crate Items: ")).m_130940_(ChatFormatting.GRAY));
                    }
                    ListTag items = tag.m_128437_("Items", 10);
                    for (Tag itemTag : items) {
                        ItemStack itemStack = ItemStack.m_41712_((CompoundTag)itemTag);
                        // A count of 3 gives "+ x3 <name> to the completion crate". The continue
                        // skips the single-item line, which leaves the count out.
                        if (itemStack.m_41613_() > 1) {
                            tooltip.add((new TextComponent("+ x"))
                                    .m_130946_(String.valueOf(itemStack.m_41613_()) + " ")
                                    .m_7220_(itemStack.m_41786_())
                                    .m_130946_(" to the completion crate")
                                    .m_130940_(ChatFormatting.GRAY));
                            continue;
                        }
                        tooltip.add((new TextComponent("+ "))
                                .m_7220_(itemStack.m_41786_())
                                .m_130946_(" to the completion crate")
                                .m_130940_(ChatFormatting.GRAY));
                    }
                }
            }
        }

        // Display Boss Rune Modifiers
        BossRuneModifiers runeModifiers = getRuneModifiers(stack);
        // All three lines are added whenever the set is non-empty, so an entry of zero still
        // shows, for example as "+ 0% ... to the boss".
        if (!runeModifiers.isEmpty()) {
            tooltip.add(createModifierTooltip(ModifierType.HEALTH, runeModifiers.getHealthPercent()));
            tooltip.add(createModifierTooltip(ModifierType.DAMAGE, runeModifiers.getDamagePercent()));
            tooltip.add(createModifierTooltip(ModifierType.ABILITY_HASTE, runeModifiers.getAbilityHaste()));
        }
    }

    public static MutableComponent getModifierName(String modifierId) {
        // Builds a translation key from the modifier id, so every id needs a matching language
        // entry.
        return new TranslatableComponent("the_vault.boss_rune_effect." + modifierId);
    }

    public static MutableComponent getModifierName(ModifierType modifierType) {
        // Delegates through the type's id, so enum and string ids resolve to the same key.
        return getModifierName(modifierType.getId());
    }

    public static MutableComponent createModifierTooltip(ModifierType modifierType, double amount) {
        MutableComponent text = new TextComponent("+ ").m_130940_(ChatFormatting.GRAY);
        // Ability haste is shown as a whole count with no percent sign: 2.6 rounds to 3, and a
        // negative amount clamps to 0.
        if (modifierType == ModifierType.ABILITY_HASTE) {
            int stacks = (int)Math.round(Math.max(0, amount));
            text.m_7220_(new TextComponent(String.valueOf(stacks)).m_130940_(ChatFormatting.GRAY)).m_130946_(" ");
        } else {
            // Other types are fractions: 0.25 is clamped at zero, scaled to 25 and shown as "25%
            // ".
            double value = Math.max(0, amount) * 100;
            text.m_7220_(new TextComponent(PERCENT_FORMAT.format(value)).m_130940_(ChatFormatting.GRAY)).m_130946_("% ");
        }
        text.m_7220_(getModifierName(modifierType).m_130940_(ChatFormatting.RED));
        text.m_7220_(new TextComponent(" to the boss").m_130940_(ChatFormatting.GRAY));
        return text;
    }



    public static void setModifier(ItemStack stack, String randomModifier) {
        // Overwrites any previous prefix modifier, and creates the tag first if the stack has
        // none.
        stack.m_41784_().m_128359_("Modifier", randomModifier);
    }

    public static void setSuffixModifier(ItemStack stack, String randomModifier) {
        // Same as setModifier but for the suffix key, which the tooltip lists separately.
        stack.m_41784_().m_128359_("SuffixModifier", randomModifier);
    }

    public static void setItems(ItemStack stack, List<ItemStack> randomLootItems) {
        ListTag items = new ListTag();
        // Each stack is saved into its own new compound, and the whole list replaces whatever was
        // stored before.
        randomLootItems.forEach(itemStack -> items.add(itemStack.m_41739_(new CompoundTag())));
        stack.m_41784_().m_128365_("Items", items);
    }

    public static void setVault(ItemStack stack, Vault vault) {
        // Stores the vault's ID as a string. Nothing in this class reads it back.
        stack.m_41784_().m_128359_("VaultId", vault.get(Vault.ID).toString());
    }



    public void initializeClient(Consumer<IItemRenderProperties> consumer) {
        // Every render of this item goes through the single BossRuneItemRenderer instance.
        consumer.accept(new IItemRenderProperties() {
            public BlockEntityWithoutLevelRenderer getItemStackRenderer() {
                return BossRuneItemRenderer.INSTANCE;
            }
        });
    }


    public void loadModels(Consumer<ModelResourceLocation> consumer) {
        // Supplies exactly one model location, the empty boss rune inventory variant.
        consumer.accept(new ModelResourceLocation("the_vault:boss_rune/empty#inventory"));
    }

}
