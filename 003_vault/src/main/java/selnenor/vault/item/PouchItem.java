package selnenor.vault.item;

import selnenor.vault.init.ModItems;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;

/**
 * An item holding stacks in its own slots (kept in the stack's "Items" tag), opened as a menu from
 * its inventory slot.
 */
public abstract class PouchItem extends BasicItem {
	private final int slots;

	protected PouchItem(ResourceLocation id, int slots) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
		this.slots = slots;
	}

	public int getSlots() {
		return this.slots;
	}

	/** Whether the pouch's slots take the stack. */
	public abstract boolean accepts(ItemStack stack);

	public NonNullList<ItemStack> read(ItemStack pouch) {
		NonNullList<ItemStack> contents = NonNullList.m_122780_(this.slots, ItemStack.f_41583_);
		ContainerHelper.m_18980_(pouch.m_41784_(), contents);
		return contents;
	}

	public void write(ItemStack pouch, NonNullList<ItemStack> contents) {
		ContainerHelper.m_18973_(pouch.m_41784_(), contents);
	}

	/** Opens the menu of the pouch in that inventory slot; the client's menu learns the slot from the opening data. */
	public static void open(ServerPlayer player, int slot, Component title, MenuConstructor menu) {
		NetworkHooks.openGui(player, new SimpleMenuProvider(menu, title), buf -> buf.writeInt(slot));
	}
}
