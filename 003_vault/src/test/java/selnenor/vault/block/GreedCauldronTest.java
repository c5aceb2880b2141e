/*
 * Covers the greed blocks and the greed trader in a running host, with greed tier and reputation
 * set by host commands. The greed cauldron belongs to the player who places it. It takes that
 * player's rolled demand from the hand, the inventory, side hoppers and dropped items, and pays
 * greed coins above itself when the demand is met. The greedy anchor summons a trader, calls it
 * back for its owner and removes it when broken. The trader's screen sells offers for coins and
 * rerolls shop and quests, and a rewritten trader config shows how pool trades are built.
 */
package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.GreedCauldronTileEntity;
import selnenor.vault.block.entity.GreedyAnchorTileEntity;
import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.client.gui.screen.GreedTraderScreen;
import selnenor.vault.container.GreedTraderContainer;
import selnenor.vault.entity.entity.GreedTraderEntity;
import selnenor.vault.init.ModEntities;
import selnenor.vault.world.data.PlayerGreedTraderData;
import selnenor.vault.world.data.PlayerGreedTreeData;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.item.InfusedCatalystItem;
import selnenor.vault.item.InscriptionItem;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.init.ModItems;
import selnenor.vault.world.data.PlayerGreedCauldronData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

import standin.Host;

class GreedCauldronTest {
	@Test
	void cauldronTakesTheOwnersDemandAndPaysCoins() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		UUID id = player.m_142081_();
		BlockPos pos = new BlockPos(0, 64, 20);
		player.m_150109_().m_6211_(); // no demanded items left by the tests before

		// below greed tier 1 the cauldron is taken back
		host.command("greed set_tier Player 0");
		Blocks.place(pos, ModBlocks.GREED_CAULDRON);
		// At tier 0 the placed cauldron is removed again, and its item returns to inventory slot
		// 0.
		assertTrue(level.m_8055_(pos).m_60795_());
		assertEquals(ModBlocks.GREED_CAULDRON.m_5456_(), player.m_150109_().m_8020_(0).m_41720_());

		// tier 1 rolls a demand; the placed cauldron is the player's and shows it
		host.command("greed set_tier Player 1");
		PlayerGreedCauldronData data = PlayerGreedCauldronData.get(level);
		// Reaching tier 1 rolled a demanded item and amount for this player in the saved data.
		Item demanded = data.getDemandedItem(id);
		int remaining = data.getRemainingAmount(id);
		assertNotNull(demanded);
		Blocks.place(pos, ModBlocks.GREED_CAULDRON);
		GreedCauldronTileEntity tile = (GreedCauldronTileEntity) level.m_7702_(pos);
		assertEquals(id, tile.getOwnerUuid());
		assertEquals(remaining, tile.getRemainingAmount());

		// a wrong item passes; the demanded one is taken from the hand, the rest from the inventory
		assertFalse(Blocks.useOn(pos, new ItemStack(Items.f_42398_)).m_19077_());
		player.m_150109_().m_6836_(5, new ItemStack(demanded, remaining));
		// For a demand of 10: slot 5 holds 10 and the hand 7; afterwards 3 remain, the hand holds
		// 10 and slot 5 is empty.
		Blocks.useOn(pos, new ItemStack(demanded, remaining - 3));
		assertEquals(3, tile.getRemainingAmount());
		assertEquals(remaining, player.m_21205_().m_41613_());
		assertTrue(player.m_150109_().m_8020_(5).m_41619_());

		// a hopper at the side feeds it, taking only what is still needed
		IItemHandler side = tile.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.NORTH).orElseThrow();
		// Only the sides offer an item handler; the top offers none.
		assertFalse(tile.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.UP).isPresent());
		assertEquals(1, side.insertItem(0, new ItemStack(Items.f_42398_), false).m_41613_());
		// Two of the three demanded items still needed are taken whole, leaving one.
		assertTrue(side.insertItem(0, new ItemStack(demanded, 2), false).m_41619_());
		assertEquals(1, data.getRemainingAmount(id));

		// an item dropped nearby is pulled in; the completed demand pays coins above and a new one is rolled
		ItemEntity dropped = new ItemEntity(level, 2.5, 64.5, 20.5, new ItemStack(demanded, 5));
		level.m_7967_(dropped);
		host.tick(1);
		// Only the last needed item of the five is taken, leaving four.
		assertEquals(4, dropped.m_32055_().m_41613_());
		// The coins appear as an item entity in the block above the cauldron.
		assertTrue(level.entities().stream().anyMatch(e -> e instanceof ItemEntity item && item.m_32055_().m_41720_() == ModItems.GREED_COIN
				&& item.m_32055_().m_41613_() >= 1 && item.m_142538_().equals(pos.m_7494_())));
		// A new demand has already been rolled, and the tile follows the saved data.
		assertTrue(data.getRemainingAmount(id) > 0);
		assertEquals(data.getRemainingAmount(id), tile.getRemainingAmount());

		// the tile saves its owner and demand; broken, the cauldron is no longer synced
		CompoundTag saved = tile.m_187482_();
		assertEquals(id, saved.m_128342_("OwnerUuid"));
		assertEquals(data.getRemainingAmount(id), saved.m_128451_("RemainingAmount"));
		Blocks.breakBlock(pos);
		// Saving the data gives an empty Cauldrons array for this player, so the broken cauldron
		// is no longer tracked.
		assertEquals(0, data.m_7176_(new CompoundTag()).m_128469_(id.toString()).m_128467_("Cauldrons").length);
	}

	@Test
	void anchorSummonsTheTraderCallsItBackAndRemovesIt() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		host.command("greed set_tier Player 1");
		BlockPos pos = new BlockPos(0, 64, 26);
		Blocks.place(pos, ModBlocks.GREEDY_ANCHOR);
		GreedyAnchorTileEntity anchor = (GreedyAnchorTileEntity) level.m_7702_(pos);
		// The player who placed the anchor is its owner.
		assertTrue(anchor.isOwner(host.player()));

		// the trader appears on top once the summoning is over
		host.tick(GreedyAnchorTileEntity.SUMMON_TICKS - 1);
		assertNull(anchor.getTraderUuid());
		host.tick(2);
		GreedTraderEntity trader = (GreedTraderEntity) level.m_8791_(anchor.getTraderUuid());
		assertEquals(pos.m_7494_(), trader.m_142538_());

		// the owner's use calls a wandering trader back; breaking the anchor removes it
		trader.m_6034_(5.5, 64, 26.5);
		// The owner's empty-hand use is consumed and puts the trader back above the anchor.
		assertTrue(Blocks.useOn(pos, ItemStack.f_41583_).m_19077_());
		assertEquals(pos.m_7494_(), trader.m_142538_());
		Blocks.breakBlock(pos);
		// Breaking the anchor removes its trader.
		assertTrue(trader.m_146910_());
	}

	/**
	 * Sums the counts of every stack of the item in the player's main inventory list.
	 */
	private static int count(ServerPlayer player, Item item) {
		return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
	}

	@Test
	void traderSellsItsOffersForCoinsAndRerollsForReputation() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		host.command("greed set_tier Player 1");
		host.command("greed set_reputation Player 1");
		GreedTraderEntity trader = ModEntities.GREED_TRADER.m_20615_(level);
		level.m_7967_(trader);
		trader.m_6096_(player, InteractionHand.MAIN_HAND);
		GreedTraderContainer menu = assertInstanceOf(GreedTraderContainer.class, player.f_36096_);
		assertEquals(6, menu.getOffers().size());
		PlayerGreedTraderData.TradeOffer offer = menu.getOffers().get(0);

		// the client opens the trader screen on its own copy of the menu, which follows the server's sync
		Minecraft mc = Minecraft.m_91087_();
		GreedTraderScreen screen = assertInstanceOf(GreedTraderScreen.class, mc.f_91080_);
		GreedTraderContainer clientMenu = screen.m_6262_();
		// Server and client menus are separate objects; the screen uses the client player's open
		// menu.
		assertNotSame(menu, clientMenu);
		assertSame(clientMenu, mc.f_91074_.f_36096_);
		// The 176 by 182 screen is centred, so left and top are half the spare window width and
		// height; every click below is offset from them.
		int left = (mc.m_91268_().m_85445_() - 176) / 2, top = (mc.m_91268_().m_85446_() - 182) / 2;

		// no coins: the click on the offer is refused; with coins, the offer is paid and given once
		int before = count(player, offer.stack().m_41720_());
		// Without coins the click is handled, returning true, but gives nothing.
		assertTrue(screen.m_6375_(left + 20, top + 20, 0));
		assertEquals(before, count(player, offer.stack().m_41720_()));
		player.m_150109_().m_6836_(20, new ItemStack(ModItems.GREED_COIN, 20));
		screen.m_6375_(left + 20, top + 20, 0);
		// The offer is sold after one click, so two clicks lower the coins by one cost and raise
		// the item count by one stack.
		screen.m_6375_(left + 20, top + 20, 0);
		assertEquals(20 - offer.coinCost(), player.m_150109_().m_8020_(20).m_41613_());
		assertEquals(before + offer.stack().m_41613_(), count(player, offer.stack().m_41720_()));
		assertTrue(clientMenu.isSoldOut(0));
		assertEquals(20 - offer.coinCost(), clientMenu.getPlayerCoinCount());
		// Starts a fresh record of the text drawn, read back with drawn() after the render.
		mc.f_91062_.beginFrame();
		screen.m_6305_(new PoseStack(), 0, 0, 0.0F);
		assertTrue(mc.f_91062_.drawn().containsAll(List.of(offer.stack().m_41613_() + " x " + offer.stack().m_41786_().getString() + ": sold out",
				"Coins: " + (20 - offer.coinCost()) + "   Reputation: 1", "Reroll shop: 1 reputation", "Reroll quests: 3 coins")), mc.f_91062_.drawn().toString());

		// the reroll button costs reputation (1, then 2) and is refused without enough
		PlayerGreedTraderData data = PlayerGreedTraderData.get(level);
		// The reroll button at top + 144 spends the 1 reputation, the reset cost rises to 2, and
		// the sold-out offer is back.
		screen.m_6375_(left + 20, top + 144, 0);
		assertEquals(2, data.getResetCost(player.m_142081_()));
		assertFalse(clientMenu.isSoldOut(0));
		// A second click costing 2 with 0 reputation is refused and changes nothing.
		screen.m_6375_(left + 20, top + 144, 0);
		assertEquals(2, data.getResetCost(player.m_142081_()));
		assertEquals(0, PlayerGreedTreeData.get(level).getGreedReputation(player));

		// the quest reroll button takes its 3 coins and draws the greed quests anew; refused without the coins
		PlayerGreedTreeData trees = PlayerGreedTreeData.get(level);
		// Quests are drawn and quest 0 accepted so that a reroll can be seen to clear it.
		trees.populateQuestsIfNeeded(player);
		trees.acceptQuest(player, 0);
		// The quest reroll at top + 162 takes 3 coins, and the client's quest slot 0 is no longer
		// active.
		screen.m_6375_(left + 20, top + 162, 0);
		assertEquals(20 - offer.coinCost() - 3, clientMenu.getPlayerCoinCount());
		assertFalse(ClientGreedTreeData.getQuestSlots().get(0).isActive(), "rerolled");
		trees.acceptQuest(player, 0);
		// With only 2 coins the reroll is refused: the coins stay and quest 0 stays active.
		player.m_150109_().m_6836_(20, new ItemStack(ModItems.GREED_COIN, 2));
		screen.m_6375_(left + 20, top + 162, 0);
		assertEquals(2, player.m_150109_().m_8020_(20).m_41613_());
		assertTrue(ClientGreedTreeData.getQuestSlots().get(0).isActive());
	}

	@Test
	void traderOffersItsPoolTradesBuiltByType() throws Exception {
		Host host = Blocks.host();
		ServerPlayer player = host.player();
		// The default config text is kept so the finally block can write it back.
		Path file = ModConfigs.GREED_TRADER.getConfigFile().toPath();
		String defaults = Files.readString(file);
		// one pool trade; its pool holds an item, a catalyst, an inscription and a crystal, costing 1 to 4 coins
		Files.writeString(file, "{\"tierPools\": {\"1\": [{\"type\": \"pool\", \"poolId\": \"shop\", \"weight\": 1}]}, \"modifierPools\": {\"mods\": [{\"modifier\": \"the_vault:camera_behind\"}]},"
				+ "\"pools\": {\"shop\": [{\"itemStack\": {\"item\": \"minecraft:diamond\", \"count\": 2}, \"minCoinCost\": 1, \"maxCoinCost\": 1},"
				+ "{\"type\": \"catalyst\", \"catalyst\": {\"modifierPool\": \"mods\", \"minModifiers\": 1, \"maxModifiers\": 1}, \"minCoinCost\": 2, \"maxCoinCost\": 2},"
				+ "{\"type\": \"inscription\", \"inscription\": {\"minTime\": 600, \"maxTime\": 600}, \"minCoinCost\": 3, \"maxCoinCost\": 3},"
				+ "{\"type\": \"crystal\", \"crystal\": {\"modifierPool\": \"mods\", \"minModifiers\": 1, \"maxModifiers\": 1}, \"minCoinCost\": 4, \"maxCoinCost\": 4}]}}");
		// Reloading makes the rewritten file the config the trader uses.
		ModConfigs.GREED_TRADER.readConfig();
		try {
			host.command("greed set_tier Player 1");
			GreedTraderEntity trader = ModEntities.GREED_TRADER.m_20615_(host.overworld());
			host.overworld().m_7967_(trader);
			Set<Integer> costs = new HashSet<>();
			GreedTraderScreen screen = null;
			// Each reroll draws new offers; up to 20 rounds are tried until all four costs have
			// been seen.
			for (int i = 0; i < 20 && costs.size() < 4; i++) {
				host.command("greed reroll_shop Player");
				trader.m_6096_(player, InteractionHand.MAIN_HAND);
				screen = (GreedTraderScreen) Minecraft.m_91087_().f_91080_;
				for (PlayerGreedTraderData.TradeOffer offer : screen.m_6262_().getOffers()) {
					ItemStack stack = offer.stack();
					costs.add(offer.coinCost());
					// Each cost from 1 to 4 belongs to one pool entry, so the cost tells which
					// item the offer must be.
					assertSame(List.of(Items.f_42415_, ModItems.INFUSED_CATALYST, ModItems.INSCRIPTION, ModItems.VAULT_CRYSTAL).get(offer.coinCost() - 1), stack.m_41720_());
					switch (offer.coinCost()) {
						case 1 -> assertEquals(2, stack.m_41613_());
						case 2 -> assertEquals("the_vault:camera_behind", InfusedCatalystItem.getModifiers(stack).get(0).getModifier().getId().toString());
						case 3 -> assertEquals(600, InscriptionItem.getTime(stack));
						// Cost 4 is the crystal, whose first modifier comes from the mods pool.
						default -> assertEquals("the_vault:camera_behind", CrystalData.read(stack).getModifiers().getList().get(0).getModifier().getId().toString());
					}
				}
			}
			assertEquals(Set.of(1, 2, 3, 4), costs);

			// the first offer is bought at the screen: its coins are paid and the built item given
			PlayerGreedTraderData.TradeOffer offer = screen.m_6262_().getOffers().get(0);
			player.m_150109_().m_6836_(20, new ItemStack(ModItems.GREED_COIN, offer.coinCost()));
			Minecraft mc = Minecraft.m_91087_();
			// Clicks the first offer at the same left + 20, top + 20 spot.
			screen.m_6375_((mc.m_91268_().m_85445_() - 176) / 2 + 20, (mc.m_91268_().m_85446_() - 182) / 2 + 20, 0);
			assertTrue(player.m_150109_().m_8020_(20).m_41619_());
			// The exact coin payment empties slot 20, and a stack matching the offer's, with at
			// least its count, is in the inventory.
			assertTrue(player.m_150109_().f_35974_.stream().anyMatch(stack -> ItemStack.m_150942_(stack, offer.stack()) && stack.m_41613_() >= offer.stack().m_41613_()));
		} finally {
			// Writing back the defaults, reloading and rerolling the shop leave later tests with
			// offers from the normal config.
			Files.writeString(file, defaults);
			ModConfigs.GREED_TRADER.readConfig();
			host.command("greed reroll_shop Player");
		}
	}
}
