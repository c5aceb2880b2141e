/*
 * Holds a fixed number of item stacks for a block entity with no container-wide count limit, and
 * reports content changes to that block entity. Stacks are saved into an "Items" list of
 * slot-tagged entries. They load back either into the slots, or through loadContents as a plain
 * list of stacks with their amounts. Whether a player may use the inventory depends on its owner
 * still being the block entity at its position.
 */
package selnenor.vault.container.oversized;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A block entity's slots whose stacks may grow past the item's stack size. Counts are saved as
 * ints ("Count"), so they survive the byte count of a plain item tag.
 */
public class OverSizedInventory implements Container {
	private final NonNullList<ItemStack> items;
	private final BlockEntity owner;

	public OverSizedInventory(int size, BlockEntity owner) {
		// The size is fixed here, and every slot starts empty.
		this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
		this.owner = owner;
	}

	@Override
	public int m_6643_() {
		return this.items.size();
	}

	@Override
	public ItemStack m_8020_(int slot) {
		// Out-of-range slots read as empty instead of throwing, unlike m_6836_, which needs a
		// valid index.
		return slot >= 0 && slot < this.items.size() ? this.items.get(slot) : ItemStack.f_41583_;
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) {
		this.items.set(slot, stack);
		this.m_6596_();
	}

	@Override
	public boolean m_7983_() {
		for (ItemStack stack : this.items) {
			if (!stack.m_41619_()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public ItemStack m_7407_(int slot, int amount) {
		// The owner is told only when something was actually removed, so an empty slot or a zero
		// amount reports nothing.
		ItemStack removed = ContainerHelper.m_18969_(this.items, slot, amount);
		if (!removed.m_41619_()) {
			this.m_6596_();
		}
		return removed;
	}

	@Override
	public ItemStack m_8016_(int slot) {
		// Unlike m_7407_, this removal does not notify the owner.
		return ContainerHelper.m_18966_(this.items, slot);
	}

	@Override
	public void m_6211_() {
		this.items.clear();
	}

	/** Whether the stack may go into the slot (any stack, unless a subclass says otherwise). */
	public boolean m_7013_(int slot, ItemStack stack) {
		return true;
	}

	@Override
	public int m_6893_() {
		// No container-wide limit, so a slot's count is bounded only by the int range and by the
		// slot that uses it.
		return Integer.MAX_VALUE;
	}

	@Override
	public void m_6596_() {
		this.owner.m_6596_();
	}

	@Override
	public boolean m_6542_(Player player) {
		// Identity check: true only while the owner's level still holds this same block entity at
		// its position, and false when the owner has no level.
		return this.owner.m_58904_() != null && this.owner.m_58904_().m_7702_(this.owner.m_58899_()) == this.owner;
	}

	public CompoundTag save() {
		ListTag list = new ListTag();
		for (int i = 0; i < this.items.size(); i++) {
			ItemStack stack = this.items.get(i);
			if (!stack.m_41619_()) {
				// The int Count overwrites the count the stack wrote for itself, so 300 items are
				// saved as 300. Empty slots are skipped, and Slot records which slot each entry
				// came from.
				CompoundTag entry = stack.m_41739_(new CompoundTag());
				entry.m_128405_("Slot", i);
				entry.m_128405_("Count", stack.m_41613_());
				list.add(entry);
			}
		}
		CompoundTag tag = new CompoundTag();
		tag.m_128365_("Items", list);
		return tag;
	}

	public void save(CompoundTag tag) {
		// Copies only the Items list of a freshly built tag into the given one.
		tag.m_128365_("Items", this.save().m_128437_("Items", 10));
	}

	/** Saves the slots under the key (what {@link #loadContents} reads back). */
	public void save(String key, CompoundTag tag) {
		tag.m_128365_(key, this.save());
	}

	public void load(String key, CompoundTag tag) {
		// A missing key reads as an empty tag, which leaves every slot empty.
		this.load(tag.m_128469_(key));
	}

	/** The stacks saved under the key, each with its full amount. */
	public static List<OverSizedItemStack> loadContents(String key, CompoundTag tag) {
		List<OverSizedItemStack> contents = new ArrayList<>();
		ListTag list = tag.m_128469_(key).m_128437_("Items", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.m_128728_(i);
			// Slot numbers are ignored here: entries come back in save order, each with its int
			// Count as the amount.
			contents.add(new OverSizedItemStack(ItemStack.m_41712_(entry), entry.m_128451_("Count")));
		}
		return contents;
	}

	public void load(CompoundTag tag) {
		// All slots are cleared first, so any slot missing from the tag ends up empty rather than
		// keeping its old stack.
		for (int i = 0; i < this.items.size(); i++) {
			this.items.set(i, ItemStack.f_41583_);
		}
		ListTag list = tag.m_128437_("Items", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag entry = list.m_128728_(i);
			int slot = entry.m_128451_("Slot");
			// Entries whose Slot lies outside this inventory's size are dropped.
			if (slot >= 0 && slot < this.items.size()) {
				ItemStack stack = ItemStack.m_41712_(entry);
				// Sets the full int count after the stack is built, for example 300, overriding
				// whatever count the stack read.
				stack.m_41764_(entry.m_128451_("Count"));
				this.items.set(slot, stack);
			}
		}
	}

	/**
	 * Slots that take only the stacks the filter allows.
	 */
	public static class FilteredInsert extends OverSizedInventory {
		private final BiPredicate<Integer, ItemStack> filter;

		public FilteredInsert(int size, BlockEntity owner, BiPredicate<Integer, ItemStack> filter) {
			super(size, owner);
			this.filter = filter;
		}

		@Override
		public boolean m_7013_(int slot, ItemStack stack) {
			// The filter gets both the slot index and the stack, so different slots can allow
			// different items.
			return this.filter.test(slot, stack);
		}
	}
}
