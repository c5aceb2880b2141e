/*
 * Runs scavenger objectives end to end on a shared host: a greed-trader challenge with a scavenger
 * goal, a bingo crystal whose grid comes from the config, and the mob and ore scavenger tasks
 * feeding bingo tiles. Tests rewrite config files, so their text is saved before each test and
 * written back and reread after it. The offer helper places an altar, uses a stack on it and waits
 * for it to be consumed. A single host is started once and reused through host().
 */
package selnenor.vault.core.vault.objective.scavenger;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.config.greed.GreedChallengeEntry;
import selnenor.vault.block.VaultOreBlock;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.RuneBossObjective;
import selnenor.vault.core.vault.objective.ScavengerBingoObjective;
import selnenor.vault.core.vault.objective.ScavengerObjective;
import selnenor.vault.core.vault.player.Completion;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.item.crystal.objective.ScavengerBingoCrystalObjective;
import selnenor.vault.network.message.ServerboundGreedTreeActionMessage;
import selnenor.vault.world.data.VirtualWorlds;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

class ScavengerTest {
	/**
	 * File text of the scavenger and challenge configs as it stood before each test, written back
	 * in putConfigsBack.
	 */
	private String scavengerDefaults, challengeDefaults;

	/**
	 * Reuses a running host if there is one, so every test in the class shares one started host.
	 */
	private static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	@BeforeEach
	void keepConfigs() throws Exception {
		// Called for its effect of starting the host when none runs yet, before the config files
		// are read.
		host();
		scavengerDefaults = Files.readString(ModConfigs.SCAVENGER.getConfigFile().toPath());
		challengeDefaults = Files.readString(ModConfigs.CHALLENGE_CRYSTAL.getConfigFile().toPath());
	}

	/** The configs the tests write are put back for the tests after them, and the trader's added challenge dropped. */
	@AfterEach
	void putConfigsBack() throws Exception {
		Files.writeString(ModConfigs.SCAVENGER.getConfigFile().toPath(), scavengerDefaults);
		Files.writeString(ModConfigs.CHALLENGE_CRYSTAL.getConfigFile().toPath(), challengeDefaults);
		// The files are written back before the reads, so the loaded configs match the saved text
		// again; GREED_TRADER is only reread, which drops the hunt entry added to it in memory.
		ModConfigs.SCAVENGER.readConfig();
		ModConfigs.CHALLENGE_CRYSTAL.readConfig();
		ModConfigs.GREED_TRADER.readConfig();
	}

	/** The scavenger config: jacks always drop a gold ingot; one goal of one, a grid of 1 by 2. */
	private static void scavengerConfig() throws Exception {
		// One mob task with probability 1.0 whose only entry is a gold ingot from jacks at
		// multiplier 1.0, with one goal of count 1 and a 1 by 2 bingo grid, so a bingo gets 2
		// tiles; color 43520 is read back from a tile later.
		Files.writeString(ModConfigs.SCAVENGER.getConfigFile().toPath(), "{\"tasks\": [{\"type\": \"mob\", \"probability\": 1.0, \"icon\": \"the_vault:gui/scav/mob\", \"color\": 43520,"
				+ "\"entries\": [{\"item\": {\"item\": \"minecraft:gold_ingot\"}, \"multiplier\": 1.0, \"group\": [\"the_vault:jack\"]}]}], \"goals\": 1, \"count\": 1, \"bingoWidth\": 1, \"bingoHeight\": 2}");
		// Reread so the loaded config follows the file just written.
		ModConfigs.SCAVENGER.readConfig();
	}

	/** The player offers the stack at an altar beside them, which consumes it 42 ticks later. */
	private static void offer(ServerPlayer player, ItemStack stack) {
		BlockPos altar = player.m_142538_().m_142082_(0, 0, 2);
		player.f_19853_.m_46597_(altar, ModBlocks.SCAVENGER_ALTAR.m_49966_());
		player.m_21008_(InteractionHand.MAIN_HAND, stack);
		// The same stack is both placed in the main hand and used, aimed at the top face of the
		// altar's center.
		player.f_8941_.m_7179_(player, player.f_19853_, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(altar), Direction.UP, altar, false));
		// Callers assert as soon as offer returns, so the wait has to cover the altar's
		// consumption delay.
		host().tick(42);
	}

	// A scavenger challenge's runner gets a goal from the config; a jack they kill drops its item, which offered at the
	// altar completes the goal, and the vault for them.
	@Test
	void aScavengerChallengesRunnerCompletesItsGoalAtTheAltar() throws Exception {
		Host host = host();
		ServerPlayer player = host.player();
		scavengerConfig();
		// Replaces the whole challenge config with one challenge, hunt, using a personal layout
		// and a scavenger objective.
		Files.writeString(ModConfigs.CHALLENGE_CRYSTAL.getConfigFile().toPath(), "{\"challenges\": {\"hunt\": {\"layout\": {\"type\": \"personal\"}, \"objective\": {\"type\": \"scavenger\"}}}}");
		ModConfigs.CHALLENGE_CRYSTAL.readConfig();
		ModConfigs.GREED_TRADER.getChallenges().add(new GreedChallengeEntry("hunt", "Hunt", 1, 1));
		// The tier is set before the trader is opened; OPEN is then sent before ACCEPT_CHALLENGE,
		// the order the trader needs.
		host.command("greed set_tier Player 1");
		ModNetwork.CHANNEL.sendToServer(new ServerboundGreedTreeActionMessage(ServerboundGreedTreeActionMessage.Action.OPEN, "", 0));
		ModNetwork.CHANNEL.sendToServer(new ServerboundGreedTreeActionMessage(ServerboundGreedTreeActionMessage.Action.ACCEPT_CHALLENGE, "", 0));
		// The messages are handled during these ticks, after which the vault is found from the
		// player's level.
		host.tick(2);
		Vault vault = VaultUtils.getVault(player.f_19853_).orElseThrow();
		ScavengerObjective objective = (ScavengerObjective) vault.get(Vault.OBJECTIVES).get(Objectives.LIST).get(0);
		// Goals are keyed by the player's id, the same id the listener and the stats use.
		ScavengerGoal goal = objective.get(ScavengerObjective.GOALS).get(player.m_142081_()).get(0);
		// Matches the config's count of 1 at multiplier 1.0.
		assertEquals(1, goal.getTotal());

		Zombie jack = ModEntities.JACK.m_20615_(player.f_19853_);
		jack.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
		player.f_19853_.m_7967_(jack);
		// Damage from the player makes the kill the player's, which the mob task counts.
		jack.m_6469_(DamageSource.m_19344_(player), 1000.0F);
		// The first item entity within 2 blocks of the jack is taken as its drop; the task's only
		// entry is the gold ingot.
		ItemStack drop = player.f_19853_.m_45976_(ItemEntity.class, jack.m_142469_().m_82400_(2)).get(0).m_32055_();
		offer(player, drop);
		// One item meets the total of 1; with its only goal done the player's completion is
		// COMPLETED and the vault is finished.
		assertTrue(goal.isCompleted());
		assertEquals(Completion.COMPLETED, vault.get(Vault.STATS).get(player.m_142081_()).getCompletion());
		assertTrue(vault.has(Vault.FINISHED));
	}

	// A bingo crystal without a size makes the config's grid, its tiles drawn from the config's tasks; an ingot offered
	// at the altar fills the first tile, which settles the first row and completes the vault.
	@Test
	void aBingoCrystalsTilesAreDrawnAndFilledAtTheAltar() throws Exception {
		Host host = host();
		ServerPlayer player = host.player();
		scavengerConfig();
		// The block under the player is set so the crystal can be used on its top face.
		player.m_8999_(host.overworld(), 60.5, 64, 60.5, 0, 0);
		BlockPos ground = new BlockPos(60, 63, 60);
		host.overworld().m_46597_(ground, Blocks.f_50069_.m_49966_());
		// No size is given, so the grid comes from the config's 1 by 2.
		ItemStack crystal = VaultCrystalItem.create(data -> data.setObjective(new ScavengerBingoCrystalObjective()));
		player.m_21008_(InteractionHand.MAIN_HAND, crystal);
		player.f_8941_.m_7179_(player, host.overworld(), crystal, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false));
		host.tick(20);
		// The vault is looked up only after 20 ticks, once the crystal has taken the player into
		// it.
		Vault vault = VaultUtils.getVault(player.f_19853_).orElseThrow();
		ScavengerBingoObjective bingo = (ScavengerBingoObjective) vault.get(Vault.OBJECTIVES).get(Objectives.LIST).get(0);
		ScavengerBingoTile.ObjList tiles = bingo.get(ScavengerBingoObjective.TILES);
		// 1 by 2 gives 2 tiles; the config's single task and entry give tile 0 the ingot, the MOB
		// source and color 43520.
		assertEquals(2, tiles.size());
		assertSame(Items.f_42417_, tiles.get(0).get(ScavengerBingoTile.ITEM).m_41720_());
		assertEquals(ScavengerBingoTile.SourceType.MOB, tiles.get(0).get(ScavengerBingoTile.SOURCE_TYPE));
		assertEquals(43520, tiles.get(0).get(ScavengerBingoTile.COLOR));

		// One ingot fills tile 0 (total 1) and leaves tile 1 at 0; with width 1, tile 0 alone is
		// the first row, and that row settling finishes the vault.
		offer(player, new ItemStack(Items.f_42417_));
		assertEquals(List.of(1, 0), tiles.stream().map(tile -> tile.get(ScavengerBingoTile.CURRENT)).toList());
		assertTrue(vault.has(Vault.FINISHED));
	}

	@Test
	void mobsAndGeneratedOreDropScavengerItemsThatFillBingoTiles() {
		Host host = host();
		ServerPlayer player = host.player();
		// One id names both the virtual world and the vault, so the rune's vault tag can be
		// checked against it.
		UUID id = UUID.randomUUID();
		VirtualWorld world = VirtualWorld.create(VaultMod.id("vault_" + id), ThreadingMode.CONCURRENT);
		VirtualWorlds.register(world);
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.SEED, 7L);
		RuneBossObjective objective = new RuneBossObjective();
		player.m_8999_(world, 0.5, 64, 0.5, 0, 0);

		// the objective hooks its scavenger sources: jacks always drop a rune, generated ore always pops a gold ingot
		MobScavengerTask mobs = new MobScavengerTask(1.0, VaultMod.id("gui/scav/mob"), 0xFFFFFF,
				new MobScavengerTask.Entry(new ItemStack(ModItems.BOSS_RUNE), 1.5, EntityPredicate.of("the_vault:jack", true).orElseThrow()));
		// initServer hooks each task's source into this world for the vault and objective;
		// releaseServer at the end lets them go.
		mobs.initServer(world, vault, objective);
		new OreScavengerTask(1.0, VaultMod.id("gui/scav/ore"), new WeightedList<OreScavengerTask.Entry>().add(new OreScavengerTask.Entry(new ItemStack(Items.f_42417_), 1.0, 0xFFAA00), 1))
				.initServer(world, vault, objective);
		// Every scavenge result gets one more stack from this listener, which is why the jack
		// drops two stacks.
		CommonEvents.ITEM_SCAVENGE_TASK.register(objective, data -> data.items().add(new ItemStack(Items.f_42398_)));
		// Count 5 at the entry's multiplier 1.5 is 7.5, which comes out as a total of 8.
		assertEquals(8, mobs.createGoal(5, JavaRandom.ofInternal(1L), ScavengeTask.MultiplierOverride.NONE).orElseThrow().getTotal());

		Zombie jack = ModEntities.JACK.m_20615_(world);
		jack.m_6034_(2, 64, 2);
		world.m_7967_(jack);
		jack.m_6469_(DamageSource.m_19344_(player), 1000.0F);
		List<ItemStack> drops = world.m_45976_(ItemEntity.class, new AABB(-5, 60, -5, 5, 70, 5)).stream().map(ItemEntity::m_32055_).toList();
		assertEquals(2, drops.size());
		ItemStack rune = drops.stream().filter(stack -> stack.m_150930_(ModItems.BOSS_RUNE)).findFirst().orElseThrow();
		// The rune carries this vault's id under VAULT_TAG, tying the drop to the vault.
		assertEquals(id, rune.m_41783_().m_128342_(ScavengeTask.VAULT_TAG));

		BlockPos ore = new BlockPos(20, 64, 20);
		world.m_46597_(ore, ModBlocks.VAULT_ORE.m_49966_());
		player.f_8941_.m_9280_(ore); // placed by hand: not generated, nothing found
		assertTrue(world.m_45976_(ItemEntity.class, new AABB(ore).m_82400_(2)).isEmpty());
		// The same ore marked GENERATED does pop the gold ingot when broken.
		world.m_46597_(ore, ModBlocks.VAULT_ORE.m_49966_().m_61124_(VaultOreBlock.GENERATED, true));
		player.f_8941_.m_9280_(ore);
		assertTrue(world.m_45976_(ItemEntity.class, new AABB(ore).m_82400_(2)).stream().anyMatch(e -> e.m_32055_().m_150930_(Items.f_42417_)));

		// a bingo tile counts the vault's runes up to its target; objective target increases scale it
		ScavengerBingoTile tile = new ScavengerBingoTile(new ItemStack(ModItems.BOSS_RUNE), ScavengerBingoTile.SourceType.MOB, VaultMod.id("gui/scav/mob"), 4, 0xFFFFFF);
		// The rune still matches the tile's stack although it carries the vault tag and the tile's
		// does not.
		assertTrue(tile.matches(rune));
		assertFalse(tile.matches(new ItemStack(Items.f_42398_)));
		// Stack count plus 10 is far past the total, yet CURRENT stops at 4.
		tile.increment(rune.m_41613_() + 10);
		assertTrue(tile.isCompleted());
		assertEquals(4, tile.get(ScavengerBingoTile.CURRENT));
		// Scaled for 3 players, the total goes from 4 to 8.
		tile.scaleForPlayers(3);
		assertEquals(8, tile.get(ScavengerBingoTile.TOTAL));
		// An increase of 0.25 more takes the total from 8 to 10 on the next tick (8 × 1.25), so
		// CURRENT 4 no longer completes the tile.
		CommonEvents.OBJECTIVE_TARGET.register(objective, data -> data.setIncrease(data.getIncrease() + 0.25));
		tile.tick(world, vault);
		assertEquals(10, tile.get(ScavengerBingoTile.TOTAL));
		assertFalse(tile.isCompleted());
		// Comes after every check that relied on the hooks set up above.
		objective.releaseServer();
	}
}
