package selnenor.vault.core.vault.objective;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.FreshGameFolder;
import selnenor.vault.client.GreedTrialEndClient;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.entity.boss.TheVesselEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundRebirthMessage;
import selnenor.vault.world.data.PlayerGreedData;
import selnenor.vault.world.data.PlayerGreedTreeData;
import selnenor.vault.world.data.ServerVaults;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(FreshGameFolder.class)
class RebirthObjectiveTest {
	@Test
	void theRunnerFightsTheVesselThroughAPhaseAndIsPaidWhenItWouldDie() {
		Host host = host();
		ServerPlayer player = host.player();
		heraldCompleted(player, true);
		BlockPos home = player.m_142538_();
		ModNetwork.CHANNEL.sendToServer(new ServerboundRebirthMessage());
		host.tick(2);

		// The arena (data/the_vault/structures/vault/rebirth/arena.nbt) is generated around the runner; its markers give the
		// boss spawn (lowest objective marker), the height ceiling (highest), the gates and the runner's spawn (facing south), and are removed.
		Vault vault = ServerVaults.getAll().get(0);
		VirtualWorld world = ServerVaults.getWorld(vault).orElseThrow();
		RebirthObjective trial = objective(vault);
		assertSame(world, player.f_19853_);
		assertEquals(new BlockPos(10, 1, 16), trial.get(RebirthObjective.BOSS_SPAWN_POS));
		assertEquals(6, trial.get(RebirthObjective.HEIGHT_CEILING_Y));
		assertEquals(List.of(new BlockPos(9, 1, 8), new BlockPos(10, 1, 8), new BlockPos(11, 1, 8)), new ArrayList<>(trial.get(RebirthObjective.GATE_POSITIONS)));
		assertEquals(new BlockPos(10, 1, 3), player.m_142538_());
		assertEquals(0.0F, player.m_146908_());
		assertTrue(world.m_8055_(new BlockPos(10, 1, 16)).m_60795_() && world.m_8055_(new BlockPos(10, 1, 3)).m_60795_());
		assertTrue(world.m_8055_(new BlockPos(10, 0, 16)).m_60713_(Blocks.f_50069_));
		TheVesselEntity boss = (TheVesselEntity) world.m_8791_(trial.get(RebirthObjective.BOSS_ID));
		assertTrue(boss.isDormant());

		// The clock stays paused until the runner crosses a gate; the fight starts 60 ticks later.
		TickClock clock = vault.get(Vault.CLOCK);
		host.tick(20);
		assertTrue(clock.has(TickClock.PAUSED));
		int logical = clock.get(TickClock.LOGICAL_TIME);
		player.m_8999_(world, 11.5, 1, 8.5, 0, 0);
		host.tick(61);
		assertFalse(trial.getOr(RebirthObjective.FIGHT_STARTED, false));
		host.tick(1);
		assertTrue(trial.get(RebirthObjective.FIGHT_STARTED));
		assertFalse(boss.isDormant());
		assertEquals(50000, trial.get(RebirthObjective.PHASE_DAMAGE_GOAL));
		host.tick(1);
		assertFalse(clock.has(TickClock.PAUSED));
		assertEquals(logical + 1, clock.get(TickClock.LOGICAL_TIME));

		// (The runner is kept from harm while the test fights, so it dies only when the test says.)
		player.m_20331_(true);
		host.tick(798);
		assertEquals(800, trial.get(RebirthObjective.ELAPSED_TICKS));
		while (!trial.getOr(RebirthObjective.PHASE_TRANSITIONING, false)) { // some hits are dodged; each comes past the hurt cooldown
			boss.f_19802_ = 0;
			boss.m_6469_(DamageSource.m_19344_(player), 30000);
		}
		assertEquals(60000.0F, trial.get(RebirthObjective.PHASE_DAMAGE_DEALT));
		// The phase shift hides the boss for 410 ticks, then phase 2 begins with a doubled goal.
		host.tick(10);
		assertTrue(boss.isDormant() && boss.m_20147_());
		host.tick(400);
		assertEquals(1, trial.get(RebirthObjective.CURRENT_PHASE));
		assertFalse(boss.isDormant());
		assertEquals(100000, trial.get(RebirthObjective.PHASE_DAMAGE_GOAL));
		assertEquals(0.0F, trial.get(RebirthObjective.PHASE_DAMAGE_DEALT));

		// Phase 1 (the first) lasted 1210 ticks: 1 coin a minute gives 1; phase 2 lasts 1190 more: 2 a minute gives 1.
		host.tick(1190);
		assertEquals(2400, trial.get(RebirthObjective.ELAPSED_TICKS));
		player.m_20331_(false);
		player.m_6469_(DamageSource.m_19370_(boss), 1000);
		assertTrue(player.m_6084_());
		assertEquals(player.m_21233_(), player.m_21223_());
		assertTrue(trial.get(RebirthObjective.TRIAL_ENDED));
		assertTrue(boss.m_146910_());
		assertEquals(2, count(player, ModItems.GREED_COIN));
		assertEquals(1, count(player, ModBlocks.GREEDY_ANCHOR.m_5456_()));
		assertEquals(1, PlayerGreedTreeData.get(host.server()).getGreedTier(player.m_142081_()));
		host.tick(1);
		assertTrue(GreedTrialEndClient.isActive());

		// 240 ticks after the end the runner is back where it stood, and the vault is done.
		host.tick(238);
		assertSame(world, player.f_19853_);
		host.tick(1);
		assertSame(host.overworld(), player.f_19853_);
		assertEquals(home, player.m_142538_());
		host.tick(1);
		assertTrue(ServerVaults.getAll().isEmpty());
	}

	@Test
	void theTrialIsRefusedToARunnerWhoMayNotEnter() {
		Host host = host();
		ServerPlayer player = host.player();
		heraldCompleted(player, false);
		ModNetwork.CHANNEL.sendToServer(new ServerboundRebirthMessage());
		host.tick(2);
		assertTrue(ServerVaults.getAll().isEmpty());

		// The herald done, but the reputation (0) is below the next tier's threshold (50 for tier 1).
		heraldCompleted(player, true);
		PlayerGreedTreeData.get(host.server()).setGreedTier(player, 1);
		ModNetwork.CHANNEL.sendToServer(new ServerboundRebirthMessage());
		host.tick(2);
		assertTrue(ServerVaults.getAll().isEmpty());
		assertSame(host.overworld(), player.f_19853_);
		PlayerGreedTreeData.get(host.server()).setGreedTier(player, 0);
	}

	private static RebirthObjective objective(Vault vault) {
		List<RebirthObjective> found = new ArrayList<>();
		vault.get(Vault.OBJECTIVES).forEach(RebirthObjective.class, found::add);
		return found.get(0);
	}

	private static int count(ServerPlayer player, Item item) {
		return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_() == item).mapToInt(stack -> stack.m_41613_()).sum();
	}

	/** The world's save says whether the player completed the herald. */
	private static void heraldCompleted(ServerPlayer player, boolean done) {
		CompoundTag entry = new CompoundTag();
		entry.m_128379_("CompletedHerald", done);
		CompoundTag tag = new CompoundTag();
		tag.m_128365_(player.m_142081_().toString(), entry);
		Host.get().overworld().m_8895_().m_164855_("the_vault_PlayerGreed", PlayerGreedData.load(tag));
	}

	private static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}
}
