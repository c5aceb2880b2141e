// Stand-in for Minecraft 1.18.2 with Forge: item handler helpers.
package net.minecraftforge.items;

import javax.annotation.Nonnull;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    public static boolean canItemStacksStack(@Nonnull ItemStack a, @Nonnull ItemStack b) {
        return !a.m_41619_() && ItemStack.m_150942_(a, b);
    }

    @Nonnull
    public static ItemStack copyStackWithSize(@Nonnull ItemStack stack, int size) {
        if (size == 0) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(size);
        return copy;
    }

    /** Inserts into slots that already hold the same item first, then into empty ones; returns the rest. */
    @Nonnull
    public static ItemStack insertItemStacked(IItemHandler handler, @Nonnull ItemStack stack, boolean simulate) {
        if (handler == null || stack.m_41619_()) return stack;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < handler.getSlots() && !stack.m_41619_(); i++) {
                boolean empty = handler.getStackInSlot(i).m_41619_();
                if (pass == 0 ? !empty && canItemStacksStack(stack, handler.getStackInSlot(i)) : empty) {
                    stack = handler.insertItem(i, stack, simulate);
                }
            }
        }
        return stack;
    }
}
