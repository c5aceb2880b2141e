/*
 * Drives the card binder through its menu in a running host. Shift-clicks sort cards into storage
 * and a deck into its own slot, deck slots open according to the deck's positions, and a card put
 * in a deck slot is written back onto the deck item. Text search and colour filters pick what the
 * display slots show, and the server-side filter message replaces them with what it carries.
 * Broken, the binder drops an item carrying its cards and deck, and placing that item again
 * restores them.
 */
package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.CardBinderTileEntity;
import selnenor.vault.container.CardBinderContainer;
import selnenor.vault.core.card.Card;
import selnenor.vault.core.card.CardDeck;
import selnenor.vault.core.card.CardEntry;
import selnenor.vault.core.card.CardPos;
import selnenor.vault.core.card.modifier.card.GearCardModifier;
import selnenor.vault.core.world.roll.FloatRoll;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.CardDeckItem;
import selnenor.vault.item.CardItem;
import selnenor.vault.network.message.ServerboundCardBinderFilterMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

import standin.Host;

class CardBinderTest {
	/**
	 * Index in the menu's slot list of the first display slot; every check of what a filter shows
	 * reads this slot.
	 */
	private static final int DISPLAY = 91;

	/**
	 * Builds a card item of the given tier with a single Damage entry of one colour and one group,
	 * so tier, colour and group filters can tell these cards apart.
	 */
	private static ItemStack card(int tier, CardEntry.Color color, String group) {
		ItemStack stack = new ItemStack(ModItems.CARD);
		CardItem.setCard(stack, new Card(tier, List.of(new CardEntry("Damage", new GearCardModifier("the_vault:damage_increase", Map.of(1, FloatRoll.ofConstant(1))), List.of(color), List.of(group)))));
		return stack;
	}

	@Test
	void binderStoresCardsAndADeckFiltersThemAndKeepsThemOnItsItem() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		Inventory inventory = player.m_150109_();
		BlockPos pos = new BlockPos(0, 64, 30);
		CardBinderContainer menu = Blocks.placeAndOpen(pos, ModBlocks.CARD_BINDER, CardBinderContainer.class);
		CardBinderTileEntity tile = (CardBinderTileEntity) level.m_7702_(pos);

		// shift-click from the hotbar (menu slots 27-35): cards go into storage, the deck into its slot, a stick nowhere
		CardDeck deck = new CardDeck();
		// Two positions in row 0 are put into the deck, empty; a third is not, which is why only
		// the first two deck slots below are active.
		deck.setCard(new CardPos(0, 0), null);
		deck.setCard(new CardPos(1, 0), null);
		ItemStack deckItem = new ItemStack(ModItems.CARD_DECK);
		CardDeckItem.setCardDeck(deckItem, deck);
		inventory.m_6836_(0, card(1, CardEntry.Color.RED, "Arcane"));
		inventory.m_6836_(1, card(2, CardEntry.Color.BLUE, "Stat"));
		inventory.m_6836_(2, new ItemStack(Items.f_42398_));
		inventory.m_6836_(3, deckItem);
		// Menu slots 27 to 30 are inventory slots 0 to 3: the red card, the blue tier 2 card, the
		// stick and the deck.
		for (int slot = 27; slot < 31; slot++) {
			menu.m_7648_(player, slot);
		}
		// The red tier 1 card took storage slot 0, so the tier 2 card sits in slot 1.
		assertEquals(2, CardItem.getCard(tile.m_8020_(1)).getTier());
		assertEquals(Items.f_42398_, inventory.m_8020_(2).m_41720_());
		assertEquals(ModItems.CARD_DECK, tile.getDeck().m_41720_());
		assertEquals(List.of(true, true, false), menu.getDeckSlots().subList(0, 3).stream().map(s -> s.m_6659_()).toList());

		// a card put in a deck slot is written onto the deck item
		menu.getDeckSlots().get(1).m_5852_(card(1, CardEntry.Color.GREEN, "Stat"));
		// The deck item itself is rewritten: reading it back gives the green card at position (1,
		// 0).
		assertEquals(CardEntry.Color.GREEN, CardDeckItem.getCardDeck(tile.getDeck()).orElseThrow().getCard(new CardPos(1, 0)).orElseThrow().getColors().iterator().next());

		// search and filters pick what the display slots show; the screen's message resets them
		menu.applyFilter("tier>=2");
		// Only the blue tier 2 card matches tier>=2, so it is first in the display.
		assertEquals(2, CardItem.getCard(menu.f_38839_.get(DISPLAY).m_7993_()).getTier());
		menu.addColorFilter("red");
		// Red together with tier>=2 matches no card, leaving the first display slot empty.
		assertTrue(menu.f_38839_.get(DISPLAY).m_7993_().m_41619_());
		// The message for this menu's id carries the search arcane, empty sets and 0, replacing
		// the red filter; of the stored cards only the red one is in group Arcane.
		ModNetwork.CHANNEL.sendToServer(new ServerboundCardBinderFilterMessage(menu.f_38840_, "arcane", Set.of(), Set.of(), Set.of(), 0));
		assertFalse(menu.hasColourFilter("red"));
		assertEquals(CardEntry.Color.RED, CardItem.getCard(menu.f_38839_.get(DISPLAY).m_7993_()).getColors().iterator().next());

		// shift-click a shown card: it goes back to the player and storage closes the gap
		menu.m_7648_(player, DISPLAY);
		assertEquals(1, CardItem.getCard(inventory.m_8020_(0)).getTier());
		assertEquals(2, CardItem.getCard(tile.m_8020_(0)).getTier());
		player.m_6915_();

		// broken, it drops itself with the card and deck (its tooltip counts the cards); placed again, they are back
		Blocks.breakBlock(pos);
		ItemStack drop = Blocks.drop(ModBlocks.CARD_BINDER);
		List<String> tooltip = drop.m_41651_(player, TooltipFlag.Default.NORMAL).stream().map(Component::getString).toList();
		// The tooltip lines are passed as the failure message so a mismatch shows what was
		// actually listed.
		assertTrue(tooltip.containsAll(List.of("Stored Cards: 1", "1x item.the_vault.card")), tooltip.toString());
		// The dropped stack itself is placed, not a new one, since its data is what brings the
		// stored contents back.
		Blocks.place(pos, drop);
		CardBinderTileEntity placed = (CardBinderTileEntity) level.m_7702_(pos);
		assertEquals(2, CardItem.getCard(placed.m_8020_(0)).getTier());
		assertEquals(ModItems.CARD_DECK, placed.getDeck().m_41720_());
	}

	// a search naming a colour twice still filters by it
	@Test
	void searchNamingAColourTwiceShowsThatColour() {
		Host host = Blocks.host();
		BlockPos pos = new BlockPos(2, 64, 30);
		CardBinderContainer menu = Blocks.placeAndOpen(pos, ModBlocks.CARD_BINDER, CardBinderContainer.class);
		CardBinderTileEntity tile = (CardBinderTileEntity) host.overworld().m_7702_(pos);
		tile.m_6836_(0, card(1, CardEntry.Color.BLUE, "Stat"));
		tile.m_6836_(1, card(2, CardEntry.Color.RED, "Arcane"));
		// The search names red twice; the display must still show only the red card, the tier 2
		// one, ahead of the filtered-out blue card.
		ModNetwork.CHANNEL.sendToServer(new ServerboundCardBinderFilterMessage(menu.f_38840_, "colors=red,red", Set.of(), Set.of(), Set.of(), 0));
		assertEquals(2, CardItem.getCard(menu.f_38839_.get(DISPLAY).m_7993_()).getTier());
		host.player().m_6915_();
	}
}
