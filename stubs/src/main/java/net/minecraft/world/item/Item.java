// Stand-in for Minecraft 1.18.2 with Forge: an item type (the methods mods override have plain defaults).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Item extends ForgeRegistryEntry<Item> implements ItemLike {
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    @Nullable
    protected final CreativeModeTab f_41377_;
    private final int maxStackSize;
    private final int maxDamage;
    @Nullable
    private final net.minecraft.world.food.FoodProperties food;

    public Item(Properties properties) {
        this.f_41377_ = properties.category;
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.food = properties.food;
    }

    /** Whether the item is listed in that creative tab. */
    public boolean m_41389_(CreativeModeTab tab) {
        return tab != null && tab == this.f_41377_;
    }

    /** The stacks the item lists in that creative tab. */
    public void m_6787_(CreativeModeTab tab, net.minecraft.core.NonNullList<ItemStack> items) {
        if (this.m_41389_(tab)) items.add(new ItemStack(this));
    }

    public boolean m_41472_() {
        return food != null;
    }

    @Nullable
    public net.minecraft.world.food.FoodProperties m_41473_() {
        return food;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    /** The end of using the item: food is eaten (one taken from the stack, unless creative). */
    public ItemStack m_5922_(ItemStack stack, Level level, net.minecraft.world.entity.LivingEntity entity) {
        // Only shrinks the stack, whereas Minecraft's eating also restores the eater's food and
        // saturation and plays an eating sound.
        if (m_41472_() && !(entity instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    public static Item m_41439_(Block block) {
        Item item = f_41373_.get(block);
        return item != null ? item : Items.f_41852_;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    public boolean m_41465_() {
        return maxDamage > 0;
    }

    @Nullable
    public CreativeModeTab m_41471_() {
        return f_41377_;
    }

    /** Food starts being eaten; anything else does nothing. */
    /** The image shown in the stack's tooltip, if any. */
    public java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> m_150921_(ItemStack stack) {
        return java.util.Optional.empty();
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Unlike Minecraft, this stub does not check whether the player can eat (not full, or the
        // food can always be eaten), so food always starts being used.
        if (!m_41472_()) return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /** Ticks it takes to use (eat) the item. */
    public int m_8105_(ItemStack stack) {
        return m_41472_() ? (food.m_38748_() ? 16 : 32) : 0;
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Forge: the texture of this item worn as armour (or its "overlay" type); null for the default. */
    @Nullable
    public String getArmorTexture(ItemStack stack, @Nullable Entity entity, net.minecraft.world.entity.EquipmentSlot slot, @Nullable String type) {
        return null;
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** isBarVisible */
    public boolean m_142522_(ItemStack stack) {
        // Always false here; Minecraft shows the bar whenever the stack is damaged.
        return false;
    }

    /** getBarWidth (0..13) */
    public int m_142158_(ItemStack stack) {
        // Always full width here, whereas Minecraft shrinks it with wear: 13 minus damage times 13
        // over the maximum damage, rounded.
        return 13;
    }

    /** getBarColor */
    public int m_142159_(ItemStack stack) {
        // Always white here; Minecraft shifts it from green towards red as the item wears.
        return 0xFFFFFF;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return !oldStack.equals(newStack);
    }

    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        // An unregistered item gets "item.unregistered" here, unlike Minecraft's
        // "item.unregistered_sadface".
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    public Component m_41466_() {
        return new TranslatableComponent(m_5524_());
    }

    public Component m_7626_(ItemStack stack) {
        return new TranslatableComponent(m_5671_(stack));
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Forge: the capabilities a stack of this item has (none by default). */
    @Nullable
    public net.minecraftforge.common.capabilities.ICapabilityProvider initCapabilities(ItemStack stack, @Nullable net.minecraft.nbt.CompoundTag nbt) {
        return null;
    }

    public boolean m_5812_(ItemStack stack) {
        return stack.m_41793_();
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable
        CreativeModeTab category;
        @Nullable
        net.minecraft.world.food.FoodProperties food;

        public Properties m_41489_(net.minecraft.world.food.FoodProperties food) {
            this.food = food;
            return this;
        }

        public Properties m_41491_(CreativeModeTab tab) {
            this.category = tab;
            return this;
        }

        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41499_(int damage) {
            return maxDamage == 0 ? m_41503_(damage) : this;
        }

        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
