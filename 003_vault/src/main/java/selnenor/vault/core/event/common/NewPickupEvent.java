/*
 * Tells mod listeners that a player picked up an item stack. The invoke helper wraps the player
 * and the stack in an immutable Data and runs the registered listeners on it.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A player picked up an item entity (raised on the client as the pickup packet is handled).
 */
public class NewPickupEvent extends Event<NewPickupEvent, NewPickupEvent.Data> {
	public NewPickupEvent() {}
	protected NewPickupEvent(NewPickupEvent parent) { super(parent); }

	@Override
	public NewPickupEvent createChild() {
		return new NewPickupEvent(this);
	}

	/**
	 * The returned Data is the one the listeners saw. Neither field can be changed, so the return
	 * value only passes the inputs back.
	 */
	public Data invoke(Player player, ItemStack itemStack) {
		return this.invoke(new Data(player, itemStack));
	}

	public static class Data {
		private final Player player;
		private final ItemStack itemStack;

		public Data(Player player, ItemStack itemStack) {
			this.player = player;
			this.itemStack = itemStack;
		}

		public Player getPlayer() {
			return this.player;
		}

		public ItemStack getItemStack() {
			return this.itemStack;
		}
	}
}
