/*
 * Checks deck forge recipes: a craft takes the configured inputs from the player's inventory and
 * gives either a generated card deck or a deck socket with a rolled modifier. A recipe with a
 * discovery task also needs a research and that task completed. start() adds three recipes to the
 * configured list once for the class. The first test runs first because it places and spends its
 * own emeralds, and both tests share one player; reachLevel50 stops at level 50, so calling it
 * twice is harmless.
 */
package selnenor.vault.gear;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.config.entry.recipe.ConfigDeckRecipe;
import selnenor.vault.config.entry.recipe.ConfigGearRecipe;
import selnenor.vault.core.card.CardDeck;
import selnenor.vault.core.world.roll.IntRoll;
import selnenor.vault.gear.crafting.recipe.DeckForgeRecipe;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.CardDeckItem;
import selnenor.vault.item.DeckSocketItem;
import selnenor.vault.skill.PlayerVaultStats;
import selnenor.vault.task.KillEntityTask;
import selnenor.vault.task.counter.TaskCounter;
import selnenor.vault.task.counter.TaskCounterPredicate;
import selnenor.vault.task.renderer.NamedTaskRenderer;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.world.data.PlayerResearchesData;
import selnenor.vault.world.data.PlayerVaultStatsData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Host;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeckForgeRecipeTest {
	static Host host;

	static ResourceLocation id(String path) {
		return new ResourceLocation("the_vault", path);
	}

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
		List<ConfigDeckRecipe> recipes = ModConfigs.DECK_CRAFTING_RECIPES.getConfigRecipes();
		// Two emeralds per craft; the first test places four, enough for exactly two crafts.
		List<ConfigGearRecipe.Input> emeralds = List.of(new ConfigGearRecipe.Input(new ResourceLocation("emerald"), 2));
		recipes.add(new ConfigDeckRecipe(id("starter_deck"), id("card_deck"), emeralds, "starter", null, null));
		recipes.add(new ConfigDeckRecipe(id("amplifier_core"), id("deck_socket"), emeralds, null, "basic", null));
		KillEntityTask slay = new KillEntityTask(new KillEntityTask.Config(EntityPredicate.of("minecraft:creeper", false).orElseThrow()),
				TaskCounter.ofTargetInt(IntRoll.ofConstant(2), TaskCounterPredicate.GREATER_OR_EQUAL_TO));
		slay.setRenderer(new NamedTaskRenderer(new TextComponent("Slay Creepers")));
		// The arena recipe takes no inputs; it is gated by the creeper task, which counts toward a
		// target of 2 with greater-or-equal, so two kills complete it.
		recipes.add(new ConfigDeckRecipe(id("arena_deck"), id("card_deck"), List.of(), "arena", null, slay));
	}

	@Test
	@Order(1)
	void deckRecipesTakeTheirInputsAndGiveAGeneratedDeckOrARolledSocket() {
		ServerPlayer player = host.player();
		Inventory inv = player.m_150109_();
		DeckForgeRecipe deck = ModConfigs.DECK_CRAFTING_RECIPES.getRecipe(id("starter_deck")).orElseThrow();
		inv.m_6836_(0, new ItemStack(Items.f_42616_, 4));
		// Below vault level 50 a craft gives an empty stack and leaves all four emeralds in slot
		// 0.
		assertTrue(deck.craft(player).m_41619_(), "nothing below vault level 50");
		assertEquals(4, inv.m_8020_(0).m_41613_());
		reachLevel50(player);

		// At level 50 a craft takes two of the four emeralds.
		ItemStack crafted = deck.craft(player);
		assertEquals(2, inv.m_8020_(0).m_41613_());
		assertSame(ModItems.CARD_DECK, crafted.m_41720_());
		assertEquals("starter", CardDeckItem.getId(crafted));
		CardDeck cards = CardDeckItem.getCardDeck(crafted).orElseThrow();
		assertEquals(8, cards.getSlots().size());
		assertTrue(cards.getSocketCount() >= 1 && cards.getSocketCount() <= 2);
		assertEquals(1, crafted.m_41783_().m_128451_("version"));
		List<Component> tooltip = new ArrayList<>();
		// The display tooltip shows the socket range and the slot layout built for level 50.
		deck.addCraftingDisplayTooltip(deck.getDisplayOutput(50), tooltip);
		assertEquals(List.of("", "Socket Count: 1 - 2", "Layout:", "\u25A1\u25A0\u25A0\u25A1", "\u25A0\u25A0\u25A0\u25A0", "\u25A1\u25A0\u25A0\u25A1"),
				tooltip.stream().map(Component::getString).toList());

		// The socket recipe spends the last two emeralds, so the deck craft after it finds none
		// and gives an empty stack.
		ItemStack socket = ModConfigs.DECK_CRAFTING_RECIPES.getRecipe(id("amplifier_core")).orElseThrow().craft(player);
		assertEquals("Amplifier", socket.m_41786_().getString(), "rolled when crafted");
		assertTrue(DeckSocketItem.getDeckModifier(socket).isPresent());
		assertTrue(deck.craft(player).m_41619_(), "the emeralds are spent");
	}

	@Test
	void aRecipeWithADiscoveryTaskNeedsTheDeckResearchAndTheTaskDone() {
		ServerPlayer player = host.player();
		reachLevel50(player);
		DeckForgeRecipe arena = ModConfigs.DECK_CRAFTING_RECIPES.getRecipe(id("arena_deck")).orElseThrow();
		// Level 50 alone is not enough: without the research the craft is empty and the disabled
		// text names it, while the tooltip already names the task with no progress.
		assertTrue(arena.craft(player).m_41619_());
		assertEquals("Requires: Card Decks", arena.getDisabledText().get(0).getString());
		List<Component> tooltip = new ArrayList<>();
		arena.addCraftingDisplayTooltip(arena.getDisplayOutput(50), tooltip);
		assertTrue(tooltip.stream().anyMatch(line -> line.getString().equals("Unlocked by: Slay Creepers")), "named from the config before any progress");

		// The research is granted on the server and one creeper is killed; a single tick carries
		// both to the client, whose player is what canCraft checks.
		PlayerResearchesData.get(player.m_183503_()).getResearches(player).research("card_decks");
		kill(player);
		host.tick(1);
		assertTrue(arena.getDisabledText().isEmpty(), "the research reached the client");
		assertFalse(arena.canCraft(Minecraft.m_91087_().f_91074_, 50));
		assertTrue(arena.craft(player).m_41619_(), "one creeper of two");
		tooltip.clear();
		arena.addCraftingDisplayTooltip(arena.getDisplayOutput(50), tooltip);
		// With one kill of two, the tooltip shows the progress as 1/2.
		assertTrue(tooltip.stream().anyMatch(line -> line.getString().equals("Unlocked by: 1/2 Slay Creepers")));

		kill(player);
		host.tick(1);
		// The second kill reaches the target of 2, so both the client check and the server craft
		// succeed.
		assertTrue(arena.canCraft(Minecraft.m_91087_().f_91074_, 50), "discovered, as the client knows");
		assertEquals("arena", CardDeckItem.getId(arena.craft(player)));
	}

	/**
	 * Spawns a creeper 2 blocks from the player and hits it for 1000 as the player, so the kill
	 * counts toward the player's task; the assertion makes sure it died.
	 */
	private static void kill(ServerPlayer player) {
		Creeper zombie = new Creeper(EntityType.f_20558_, host.overworld());
		zombie.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
		host.overworld().m_7967_(zombie);
		zombie.m_6469_(DamageSource.m_19344_(player), 1000.0F);
		assertTrue(zombie.m_21224_());
	}

	/**
	 * Adds exactly the experience needed for the next level until level 50 is reached; at 50 or
	 * above the loop body never runs.
	 */
	private static void reachLevel50(ServerPlayer player) {
		PlayerVaultStats stats = PlayerVaultStatsData.get(host.overworld()).getVaultStats(player);
		while (stats.getVaultLevel() < 50) stats.addVaultExp(host.server(), stats.getExpNeededToNextLevel());
	}
}
