package selnenor.vault.container.inventory;

import selnenor.vault.core.card.Card;
import selnenor.vault.core.card.CardDeck;
import selnenor.vault.core.card.CardPos;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.CardDeckItem;
import selnenor.vault.item.CardItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The cards of a deck item as 54 slots, nine to a row: slot (y - minY) * 9 + (x - minX) holds the
 * card at deck position (x, y). Slots with no deck position stay empty. Every change is written
 * back to the deck item. A card without entries counts as an empty slot.
 */
public class CardDeckContainer implements Container {
	public static final int SIZE = 54;

	private final ItemStack deckStack;
	private final CardDeck deck;
	private final NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
	private final Map<Integer, SlotPos> slotMapping = new LinkedHashMap<>();
	private final int width;
	private final int height;

	/** A deck position; allowedGroups limits the cards it takes (null: any). */
	public static class SlotPos extends CardPos {
		public final Set<String> allowedGroups;

		public SlotPos(CardPos pos, Set<String> allowedGroups) {
			super(pos.x, pos.y);
			this.allowedGroups = allowedGroups;
		}
	}

	public CardDeckContainer(ItemStack deckStack) {
		this.deckStack = deckStack;
		this.deck = CardDeckItem.getCardDeck(deckStack).orElseGet(CardDeck::new);
		CardPos min = this.deck.getMinSlot();
		CardPos max = this.deck.getMaxSlot();
		this.width = this.deck.getSlots().isEmpty() ? 0 : max.x - min.x + 1;
		this.height = this.deck.getSlots().isEmpty() ? 0 : max.y - min.y + 1;
		for (CardPos pos : this.deck.getSlots()) {
			int index = (pos.y - min.y) * 9 + pos.x - min.x;
			if (pos.x - min.x < 9 && index < SIZE) {
				this.slotMapping.put(index, new SlotPos(pos, null));
				this.deck.getCard(pos).filter(card -> !card.getEntries().isEmpty()).ifPresent(card -> {
					ItemStack stack = new ItemStack(ModItems.CARD);
					CardItem.setCard(stack, card);
					this.items.set(index, stack);
				});
			}
		}
	}

	public int getDeckWidth() {
		return this.width;
	}

	public int getDeckHeight() {
		return this.height;
	}

	public Map<Integer, SlotPos> getSlotMapping() {
		return this.slotMapping;
	}

	@Override
	public int m_6643_() {
		return SIZE;
	}

	@Override
	public boolean m_7983_() {
		return this.items.stream().allMatch(ItemStack::m_41619_);
	}

	@Override
	public ItemStack m_8020_(int index) {
		return this.items.get(index);
	}

	@Override
	public ItemStack m_7407_(int index, int count) {
		ItemStack removed = ContainerHelper.m_18969_(this.items, index, count);
		this.m_6596_();
		return removed;
	}

	@Override
	public ItemStack m_8016_(int index) {
		ItemStack removed = this.items.set(index, ItemStack.f_41583_);
		this.m_6596_();
		return removed;
	}

	@Override
	public void m_6836_(int index, ItemStack stack) {
		if (this.slotMapping.containsKey(index)) {
			this.items.set(index, stack);
			this.m_6596_();
		}
	}

	@Override
	public int m_6893_() {
		return 1;
	}

	@Override
	public boolean m_7013_(int index, ItemStack stack) {
		return this.slotMapping.containsKey(index) && stack.m_41720_() instanceof CardItem;
	}

	/** Writes the slots back into the deck and the deck onto its item. */
	@Override
	public void m_6596_() {
		this.slotMapping.forEach((index, pos) -> {
			ItemStack stack = this.items.get(index);
			Card card = stack.m_41619_() ? null : CardItem.getCard(stack);
			this.deck.setCard(new CardPos(pos.x, pos.y), card);
		});
		CardDeckItem.setCardDeck(this.deckStack, this.deck);
	}

	@Override
	public boolean m_6542_(Player player) {
		return true;
	}

	@Override
	public void m_6211_() {
		for (int i = 0; i < SIZE; i++) {
			this.items.set(i, ItemStack.f_41583_);
		}
		this.m_6596_();
	}
}
