package selnenor.vault.container.inventory;

import selnenor.vault.item.CardItem;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The card slots of a deck shown in a menu.
 */
public final class CardDeckContainerMenu {
	private CardDeckContainerMenu() {
	}

	/**
	 * One card slot of a deck: it takes one card (only an Arcane one when arcane-only) and, while
	 * inactive or locked, takes and gives nothing.
	 */
	public static class DeckSlot extends Slot {
		private final boolean locked;
		private boolean active = true;
		private boolean arcaneOnly;

		public DeckSlot(Container container, int index, int x, int y, boolean locked) {
			super(container, index, x, y);
			this.locked = locked;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public void setArcaneOnly(boolean arcaneOnly) {
			this.arcaneOnly = arcaneOnly;
		}

		public boolean isArcaneOnly() {
			return this.arcaneOnly;
		}

		/** Whether a deck modifier acts on this slot (drawn marked). */
		public boolean isDeckModified() {
			return false;
		}

		@Override
		public boolean m_6659_() {
			return this.active;
		}

		@Override
		public boolean m_5857_(ItemStack stack) {
			return this.active && !this.locked && stack.m_41720_() instanceof CardItem
					&& (!this.isArcaneOnly() || CardItem.getCard(stack).hasGroup("Arcane"));
		}

		@Override
		public boolean m_8010_(Player player) {
			return this.active && !this.locked;
		}

		@Override
		public int m_6641_() {
			return 1;
		}
	}
}
