/*
 * Tests card decks built from gear cards: a greed card scaling its neighbours, deck multiplier
 * modifiers held in sockets, round trips through the bit, NBT and JSON forms of CardDeck.ADAPTER,
 * and a deck worn in a Curios slot. One Host is started before all tests, and the curio test uses
 * its player and overworld. The helper gearCard builds single-entry damage cards. The helper
 * values reads back each snapshot attribute's value in deck order, so every assertion compares a
 * plain list of floats.
 */
package selnenor.vault.core.card;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import selnenor.vault.core.card.modifier.card.CardModifier;
import selnenor.vault.core.card.modifier.card.GearCardModifier;
import selnenor.vault.core.card.modifier.card.GreedCardModifier;
import selnenor.vault.core.card.modifier.deck.MultiplierDeckModifier;
import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.world.roll.FloatRoll;

import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.CardDeckItem;
import selnenor.vault.item.gear.VaultCharmItem;
import selnenor.vault.item.gear.VaultUsesHelper;

import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

class CardDeckTest {
	/**
	 * Set once by start before any test runs. Only the curio test reads the player and overworld
	 * from it.
	 */
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	/**
	 * The modifier has a single tier-1 constant roll, so the card always carries exactly value.
	 * onPopulate runs before the modifier is wrapped in the entry, so the rolled value is in place
	 * when the deck reads it.
	 */
	private static Card gearCard(float value, CardEntry.Color color) {
		CardModifier<?> modifier = new GearCardModifier("the_vault:damage_increase", Map.of(1, FloatRoll.ofConstant(value)));
		modifier.onPopulate();
		return new Card(1, List.of(new CardEntry("Damage", modifier, List.of(color), List.of("offense"))));
	}

	/**
	 * Each value is cast to Object, so it stays in its own boxed type. The lists of Float literals
	 * in the assertions match only if the attributes hold floats.
	 */
	private static List<Object> values(CardDeck deck) {
		return deck.getSnapshotAttributes().stream().map(instance -> (Object) instance.getValue()).toList();
	}

	@Test
	void socketsAndGreedCardsScaleCardValuesAndTheDeckSurvivesBitsNbtAndJson() {
		GreedCardModifier greed = new GreedCardModifier();
		// The config targets ADJACENT neighbours and only RED ones. Its one-tier pool has min and
		// max both 2.0, so the multiplier is exactly 2.
		greed.readJson(JsonParser.parseString("{\"config\":{\"targetNeighborTypes\":[\"ADJACENT\"],\"targetColorFilter\":[\"RED\"],"
				+ "\"multiplierPool\":[{\"tier\":1,\"roll\":{\"min\":2.0,\"max\":2.0}}]}}").getAsJsonObject());
		greed.onPopulate();
		CardDeck deck = new CardDeck();
		// The row is: red 10 at x 0, greed at x 1, blue 5 at x 2, red 4 at x 3. The blue card
		// touches the greed card but fails the colour filter. The red 4 is two cells away. The
		// greed card adds no attribute of its own, so only three values come back.
		deck.setCard(new CardPos(0, 0), gearCard(10, CardEntry.Color.RED));
		deck.setCard(new CardPos(1, 0), new Card(1, List.of(new CardEntry("Greed", greed, List.of(CardEntry.Color.YELLOW), List.of()))));
		deck.setCard(new CardPos(2, 0), gearCard(5, CardEntry.Color.BLUE));
		deck.setCard(new CardPos(3, 0), gearCard(4, CardEntry.Color.RED));
		// only the red card next to the greed card is doubled
		assertEquals(List.of(20.0F, 5.0F, 4.0F), values(deck));

		// Two sockets, while three modifiers with the same id are added below.
		deck.setSocketCount(2);
		JavaRandom random = JavaRandom.ofNanoTime();
		// After 1.5 and then 1.2, the red card reads 30 (20 x 1.5), not 36 (20 x 1.5 x 1.2). So
		// the second "boost" is not applied on top of the first.
		deck.addModifier(new MultiplierDeckModifier("boost", FloatRoll.ofConstant(1.5F)), random);
		deck.addModifier(new MultiplierDeckModifier("boost", FloatRoll.ofConstant(1.2F)), random);
		assertEquals(List.of(30.0F, 7.5F, 6.0F), values(deck));
		// After 3.0 the red card reads 60 (20 x 3), not 90 (30 x 3). A single modifier remains, so
		// the 3.0 boost took the place of the 1.5 one.
		deck.addModifier(new MultiplierDeckModifier("boost", FloatRoll.ofConstant(3.0F)), random);
		assertEquals(1, deck.getModifiers().size());
		assertEquals(List.of(60.0F, 15.0F, 12.0F), values(deck));

		ArrayBitBuffer buffer = ArrayBitBuffer.empty();
		// A uuid is set before writing. It is compared only on the bit copy.
		deck.setUuid(java.util.UUID.randomUUID());
		CardDeck.ADAPTER.writeBits(deck, buffer);
		// The write leaves the buffer at its end, so it is rewound before reading.
		buffer.setPosition(0);
		CardDeck fromBits = CardDeck.ADAPTER.readBits(buffer).orElseThrow();
		CardDeck fromNbt = CardDeck.ADAPTER.readNbt(deck.writeNbt().orElseThrow()).orElseThrow();
		CardDeck fromJson = CardDeck.ADAPTER.readJson(deck.writeJson().orElseThrow()).orElseThrow();
		// Each of the three copies must keep the scaled values, the socket count of 2 and the
		// surviving modifier's id.
		for (CardDeck copy : List.of(fromBits, fromNbt, fromJson)) {
			assertEquals(values(deck), values(copy));
			assertEquals(2, copy.getSocketCount());
			assertEquals("boost", copy.getModifiers().get(0).getId());
		}
		assertEquals(deck.getUuid(), fromBits.getUuid());
	}

	@Test
	void aCardEntryWithoutAReadableModifierGivesNoValues() {
		CardDeck deck = new CardDeck();
		deck.setCard(new CardPos(0, 0), gearCard(10, CardEntry.Color.RED));
		// A default CardEntry has no modifier. It sits at x 2, apart from the red card, so after
		// the NBT round trip only the 10 remains.
		deck.setCard(new CardPos(2, 0), new Card(1, List.of(new CardEntry())));
		assertEquals(List.of(10.0F), values(CardDeck.ADAPTER.readNbt(deck.writeNbt().orElseThrow()).orElseThrow()));
	}

	@Test
	void theModsCurioSlotsTakeACharmAndADeckWhoseCardsGoToTheWearerAndItsTooltipListsThem() {
		ServerPlayer player = host.player();
		// the slots the mod registered with Curios at its start, and no other
		ICuriosItemHandler curios = CuriosApi.getCuriosHelper().getCuriosHandler(player).orElseThrow();
		// The key order is compared too, not just the set of slots.
		assertEquals(List.of("charm", "deck", "blue_trinket", "red_trinket"), List.copyOf(curios.getCurios().keySet()));
		assertTrue(CuriosApi.getSlotHelper().getSlotType("ring").isEmpty());

		// an identified charm may be put on in the charm slot, and there it is the wearer's charm
		ItemStack charm = new ItemStack(ModItems.VAULT_GOD_CHARM);
		VaultGearData data = VaultGearData.read(charm);
		// The charm is marked IDENTIFIED and given 1 use before canEquip is asked about slot 0 of
		// "charm".
		data.setState(VaultGearState.IDENTIFIED);
		data.write(charm);
		VaultUsesHelper.setUses(charm, 1);
		assertTrue(((VaultCharmItem) ModItems.VAULT_GOD_CHARM).canEquip(new SlotContext("charm", player, 0), charm));
		curios.getStacksHandler("charm").orElseThrow().getStacks().setStackInSlot(0, charm);
		// Putting the stack straight into the charm slot's handler is enough for getCharm to
		// return that same instance.
		assertSame(charm, VaultCharmItem.getCharm(player).orElseThrow());

		// A constant roll of 1.0 is what the tooltip later shows as +100.0%.
		CardModifier<?> lucky = new GearCardModifier("the_vault:lucky_hit_chance", Map.of(1, FloatRoll.ofConstant(1.0F)));
		lucky.onPopulate();
		CardDeck deck = new CardDeck();
		deck.setCard(new CardPos(0, 0), new Card(1, List.of(new CardEntry("Lucky", lucky, List.of(CardEntry.Color.RED), List.of()))));
		ItemStack stack = new ItemStack(ModItems.CARD_DECK);
		CardDeckItem.setCardDeck(stack, deck);
		curios.getStacksHandler("deck").orElseThrow().getStacks().setStackInSlot(0, stack);
		// The target is placed at the player's coordinates with 2.0 added to the third one, then
		// added to the overworld. It then takes 4.0 from a damage source built from the player.
		// The health assertion expects the lucky-hit bonus, which comes only from the deck in the
		// deck slot.
		Creeper target = new Creeper(EntityType.f_20558_, host.overworld());
		target.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 2.0);
		host.overworld().m_7967_(target);
		target.m_6469_(DamageSource.m_19344_(player), 4.0F);
		assertEquals(14.0F, target.m_21223_(), "every hit lucky: 4 x 1.5");
		// The tooltip has the item's untranslated key first, then one line per card value.
		assertEquals(List.of("item.the_vault.card_deck", "+100.0% Lucky Hit Chance"), stack.m_41651_(player, TooltipFlag.Default.NORMAL).stream().map(Component::getString).toList());
	}
}
