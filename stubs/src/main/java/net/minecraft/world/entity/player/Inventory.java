// Stand-in for Minecraft 1.18.2 with Forge: a player's inventory: 36 slots (0-8 hotbar), armour and offhand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** The inventory's name as menus show it. */
    public net.minecraft.network.chat.Component m_5446_() {
        return new net.minecraft.network.chat.TranslatableComponent("container.inventory");
    }

    /** The armour piece in the slot: 0 boots to 3 helmet. */
    public ItemStack m_36052_(int slot) {
        return f_35975_.get(slot);
    }

    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    public int m_6643_() {
        return 41;
    }

    public ItemStack m_8020_(int slot) {
        if (slot < 36) return f_35974_.get(slot);
        return slot < 40 ? f_35975_.get(slot - 36) : f_35976_.get(0);
    }

    /** tick: each item's inventoryTick. */
    public void m_36068_() {
        for (int i = 0; i < f_35974_.size(); i++) {
            ItemStack stack = f_35974_.get(i);
            if (!stack.m_41619_()) stack.m_41720_().m_6883_(stack, f_35978_.f_19853_, f_35978_, i, i == f_35977_);
        }
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 36) f_35974_.set(slot, stack);
        else if (slot < 40) f_35975_.set(slot - 36, stack);
        else f_35976_.set(0, stack);
    }

    /** The first main slot holding the same item and tag, or -1. */
    public int m_36030_(ItemStack stack) {
        for (int i = 0; i < 36; i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) return i;
        }
        return -1;
    }

    /** Puts the stack into matching stacks, then empty slots; what is left stays in the stack. */
    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack s = f_35974_.get(i);
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack)) {
                int move = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41777_());
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }

    /** Puts the stack back as m_36054_ does and drops what does not fit at the player. */
    public void m_150079_(ItemStack stack) {
        m_36054_(stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }
}
