package selnenor.vault.item;

import selnenor.vault.client.util.ClientScheduler;
import selnenor.vault.core.card.CardDeck;
import selnenor.vault.gear.item.CuriosGearItem;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A deck of cards: the deck (its slots, cards and modifiers) is kept in the stack's "deck" tag.
 * Worn in the "deck" curio slot, its cards' attributes count for the wearer.
 */
public class CardDeckItem extends BasicItem implements CuriosGearItem {
	public CardDeckItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	@Override
	public boolean isIntendedSlot(ItemStack stack, String slot) {
		return "deck".equals(slot);
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
		getCardDeck(stack).ifPresent(deck -> deck.addText(tooltip, tooltip.size(), flag, ClientScheduler.INSTANCE.getTick()));
	}

	public static Optional<CardDeck> getCardDeck(ItemStack stack) {
		if (stack.m_41737_("deck") == null) {
			return Optional.empty();
		}
		CardDeck deck = new CardDeck();
		deck.readNbt(stack.m_41737_("deck"));
		return Optional.of(deck);
	}

	public static void setCardDeck(ItemStack stack, CardDeck deck) {
		deck.writeNbt().ifPresent(tag -> stack.m_41784_().m_128365_("deck", tag));
	}

	public static boolean hasCardDeck(ItemStack stack) {
		return stack.m_41737_("deck") != null;
	}

	/** The id of the deck kind in the card deck config; null when none is set. */
	public static String getId(ItemStack stack) {
		return stack.m_41783_() != null && stack.m_41783_().m_128441_("deckId") ? stack.m_41783_().m_128461_("deckId") : null;
	}

	public static void setId(ItemStack stack, String id) {
		stack.m_41784_().m_128359_("deckId", id);
	}

	public static void setVersion(ItemStack stack, int version) {
		stack.m_41784_().m_128405_("version", version);
	}

	/**
	 * The deck kind's layout, one line per row ("■" a card slot), under a "Layout:" line when
	 * titled; nothing for an unknown kind.
	 */
	public static void appendLayoutPreview(String deckId, List<Component> out, boolean titled) {
		ModConfigs.CARD_DECK.getLayout(deckId).ifPresent(rows -> {
			if (titled) out.add(new TextComponent("Layout:").m_130940_(ChatFormatting.GRAY));
			rows.forEach(row -> out.add(new TextComponent(row.replaceAll("[^ .]", "■").replace('.', '□')).m_130940_(ChatFormatting.GOLD)));
		});
	}
}
