// Stand-in for Minecraft 1.18.2 with Forge: a menu (container screen contents) with its slots and the carried stack.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final NonNullList<ItemStack> f_38841_ = NonNullList.m_122779_();
    private final NonNullList<ItemStack> remoteSlots = NonNullList.m_122779_(); // read through an accessor mixin
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        f_38841_.add(ItemStack.f_41583_);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** The name an invoker mixin calls m_38897_ by. */
    protected Slot addSlot(Slot slot) {
        return m_38897_(slot);
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public abstract boolean m_6875_(Player player);

    /** Shift-click on a slot: what moved, or empty. */
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack;
    }

    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Sends changed slots to the client; nothing to send on the stand-in. */
    public void m_38946_() {
    }

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** Closing the menu: a carried stack goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().m_36054_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** A click on a slot: PICKUP takes, places, merges or swaps with the carried stack; QUICK_MOVE shift-clicks. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            m_7648_(player, slotId);
            return;
        }
        if (type != ClickType.PICKUP) return;
        ItemStack inSlot = slot.m_7993_();
        if (carried.m_41619_()) {
            if (inSlot.m_41619_() || !slot.m_8010_(player)) return;
            int count = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
            ItemStack taken = slot.m_6201_(count);
            carried = taken;
            slot.m_142406_(player, taken);
        } else if (slot.m_5857_(carried)) {
            if (inSlot.m_41619_()) {
                int count = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried));
                slot.m_5852_(carried.m_41620_(count));
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int count = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - inSlot.m_41613_());
                if (count > 0) {
                    inSlot.m_41769_(count);
                    carried.m_41774_(count);
                    slot.m_6654_();
                }
            } else if (slot.m_8010_(player) && carried.m_41613_() <= slot.m_5866_(carried)) {
                slot.m_5852_(carried);
                carried = inSlot;
            }
        }
    }

    /** Moves the stack into slots start..end-1 (matching stacks first, then empty slots); true if any moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.m_7993_();
                if (pass == 0 && !in.m_41619_() && ItemStack.m_150942_(in, stack)) {
                    int n = Math.min(stack.m_41613_(), Math.min(slot.m_5866_(in), in.m_41741_()) - in.m_41613_());
                    if (n > 0) {
                        in.m_41769_(n);
                        stack.m_41774_(n);
                        slot.m_6654_();
                        moved = true;
                    }
                } else if (pass == 1 && in.m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
