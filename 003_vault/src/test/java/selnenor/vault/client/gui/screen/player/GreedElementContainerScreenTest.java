/*
 * Drives the greed tree screen against a live host. Each test opens the screen with the greed key
 * and clicks nodes, quest slots or challenge slots, then ticks the host so the request reaches the
 * server and the synced state comes back. The checks are made on the server's PlayerGreedTreeData
 * and on ClientGreedTreeData. Every test starts with a closed screen, no unlocked nodes and tier
 * 0, set through commands by reset(). Quest and challenge entries are added to the shared greed
 * trader config lists, and challenge crystal configs are written to the config file and then read.
 * Challenge slots are clicked 10 px from the right edge at y = 32, and quest slots at 10,32.
 */
package selnenor.vault.client.gui.screen.player;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.config.greed.GreedChallengeEntry;
import selnenor.vault.config.greed.GreedQuestEntry;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.ChaosObjective;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.roll.IntRoll;
import selnenor.vault.FreshGameFolder;
import selnenor.vault.greed.ChallengeState;
import selnenor.vault.greed.GreedChallengeSlot;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.task.ChaosTask;
import selnenor.vault.task.CompleteBountyTask;
import selnenor.vault.task.KillEntityTask;
import selnenor.vault.task.counter.TaskCounter;
import selnenor.vault.task.counter.TaskCounterPredicate;
import selnenor.vault.world.data.PlayerGreedTreeData;
import selnenor.vault.world.data.ServerVaults;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(FreshGameFolder.class)
class GreedElementContainerScreenTest {
	/**
	 * Started once and shared by every test in the class.
	 */
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	/** Each test starts from a closed screen, no nodes and tier 0. */
	@BeforeEach
	void reset() {
		// The open screen is closed first, so open() can only succeed if the key opens a new
		// screen.
		Minecraft.m_91087_().m_91152_(null);
		host.command("greed reset_nodes Player");
		host.command("greed set_tier Player 0");
	}

	// The greed key opens the tree; a click on a locked node unlocks it when the tier's budget and a parent allow.
	@Test
	void theGreedKeyOpensTheTreeWhereAClickUnlocksANode() {
		GreedElementContainerScreen screen = open(host);
		int midX = screen.f_96543_ / 2, midY = screen.f_96544_ / 2;
		// The root in the middle; xp_gain_1 the second of three on the first ring (radius 100, at 120 degrees).
		int xpX = midX + 87, xpY = midY + 50;
		assertTrue(screen.m_6375_(midX, midY, 0));
		// Two ticks let the unlock request reach the server and the reply sync back.
		host.tick(2);
		assertFalse(ClientGreedTreeData.isNodeUnlocked("greed_root"), "tier 0 has no budget");
		host.command("greed set_tier Player 1");
		// The click is taken even though the unlock is refused on the server.
		assertTrue(screen.m_6375_(xpX, xpY, 0));
		host.tick(2);
		assertFalse(ClientGreedTreeData.isNodeUnlocked("xp_gain_1"), "its parent is locked");
		screen.m_6375_(midX, midY, 0);
		host.tick(2);
		screen.m_6375_(xpX, xpY, 0);
		host.tick(2);
		// The server's record and the client's copy must both hold exactly the two unlocked nodes.
		assertEquals(Set.of("greed_root", "xp_gain_1"), PlayerGreedTreeData.get(host.server()).getUnlockedNodes(host.player().m_142081_()));
		assertEquals(Set.of("greed_root", "xp_gain_1"), ClientGreedTreeData.getUnlockedNodes());
		assertFalse(screen.m_6375_(xpX, xpY, 0), "an unlocked node takes no click");
	}

	// A quest drawn when the screen opens is accepted there; its kills count until abandoned, and reaching the target pays it.
	@Test
	void aQuestAcceptedOnTheTreeIsPaidWhenItsKillsAreDone() {
		ServerPlayer player = host.player();
		ModConfigs.GREED_TRADER.getQuests().clear();
		// The only quest: kill creepers, with a constant target of 2 counted as greater than or
		// equal.
		ModConfigs.GREED_TRADER.getQuests().add(new GreedQuestEntry("hunt", "Hunt", "", 0, -1, 0, 5, 5, 1, 1.0, new KillEntityTask(
				new KillEntityTask.Config(EntityPredicate.of("minecraft:creeper", false).orElseThrow()), TaskCounter.ofTargetInt(IntRoll.ofConstant(2), TaskCounterPredicate.GREATER_OR_EQUAL_TO))));
		GreedElementContainerScreen screen = open(host);
		// The quest list holds this one entry, so opening the screen draws exactly one slot.
		assertEquals(1, ClientGreedTreeData.getQuestSlots().size());
		assertTrue(screen.m_6375_(10, 32, 0));
		host.tick(2);
		assertTrue(ClientGreedTreeData.getQuestSlots().get(0).isActive());
		// This kill counts toward the first acceptance and is lost when the quest is abandoned.
		kill(host);
		assertTrue(screen.m_6375_(10, 32, 0), "abandon");
		host.tick(2);
		assertFalse(ClientGreedTreeData.getQuestSlots().get(0).isActive());

		// Accepted again it starts over: one kill is not enough, two pay the 5 reputation.
		screen.m_6375_(10, 32, 0);
		host.tick(2);
		DimensionDataStorage storage = host.overworld().m_8895_();
		storage.m_78151_();
		kill(host);
		// Only the kill made after accepting again is counted, so the counter is 1, not 2.
		assertEquals(1, ((KillEntityTask) ClientGreedTreeData.getQuestSlots().get(0).getTask()).getCounter().getCurrent(), "the progress is sent");
		assertEquals(0, ClientGreedTreeData.getGreedReputation());
		// The world is saved and the greed trees read back from their file: the kill is kept.
		storage.m_78151_();
		// The greed tree data is replaced by a copy loaded from the world/data folder; if the kill
		// had not been saved, the next one would not reach the target.
		storage.m_164855_("the_vault_PlayerGreedTree", new DimensionDataStorage(new File("world/data")).m_164861_(tag -> {
			PlayerGreedTreeData data = new PlayerGreedTreeData();
			data.load(tag);
			return data;
		}, () -> null, "the_vault_PlayerGreedTree"));
		// The second kill since accepting again makes the count 2, which meets the target and pays
		// the reputation.
		kill(host);
		assertEquals(5, PlayerGreedTreeData.get(host.server()).getGreedReputation(player));
		assertTrue(ClientGreedTreeData.getQuestSlots().get(0).isCompleted());
	}

	// A challenge slot accepted on the tree makes its vault from the challenge crystal config and puts the player in it;
	// the chaos chain's first task is drawn there, and finishing the chain pays the challenge's reputation.
	@Test
	void aChaosChallengeAcceptedOnTheTreeRunsItsVaultAndPaysOnCompletion() throws Exception {
		ServerPlayer player = host.player();
		// A single challenge, chaos_run: 2000 ticks, a personal layout and a chaos objective with
		// exactly one complete_bounty task that needs one completion.
		Files.writeString(ModConfigs.CHALLENGE_CRYSTAL.getConfigFile().toPath(), "{\"challenges\": {\"chaos_run\": {\"time\": {\"type\": \"value\", \"the_vault:ticks\": 2000}, \"layout\": {\"type\": \"personal\"}, \"objective\": {\"type\": \"chaos\", \"the_vault:task\":"
				+ "{\"type\":\"chaos\",\"config\":{\"level\":0,\"minTasks\":1,\"maxTasks\":1,\"ticksPerTask\":1000,\"mysteryChance\":0,\"tasks\":[{\"type\":\"complete_bounty\",\"level\":0,"
				+ "\"weight\":1,\"config\":{\"legendary\":false},\"counter\":{\"type\":\"target\",\"min\":1,\"max\":1,\"predicate\":\"GREATER_OR_EQUAL_TO\"}}]}}}}}}");
		ModConfigs.CHALLENGE_CRYSTAL.readConfig();
		// unknown_run has no matching entry in the crystal config; at tier 1 it is the slot
		// offered.
		ModConfigs.GREED_TRADER.getChallenges().add(new GreedChallengeEntry("unknown_run", "Unknown", 1, 1));
		ModConfigs.GREED_TRADER.getChallenges().add(new GreedChallengeEntry("chaos_run", "Chaos Run", 2, 2));
		host.command("greed set_tier Player 1");
		GreedElementContainerScreen screen = open(host);
		int right = screen.f_96543_ - 10;
		// 10 px in from the right edge, at y = 32, is the challenge slot.
		assertTrue(screen.m_6375_(right, 32, 0));
		host.tick(2);
		assertTrue(ClientGreedTreeData.getChallengeSlots().get(0).isAvailable(), "no config entry: refused");
		assertTrue(ServerVaults.getAll().isEmpty());

		host.command("greed set_tier Player 2");
		// The screen is closed and opened again so that the slots are redrawn for tier 2.
		screen.m_7379_();
		screen = open(host);
		assertEquals("chaos_run", ClientGreedTreeData.getChallengeSlots().get(0).getChallengeId());
		assertTrue(screen.m_6375_(right, 32, 0));
		host.tick(2);
		Vault vault = ServerVaults.getAll().get(0);
		GreedChallengeSlot slot = PlayerGreedTreeData.get(host.server()).getGreedTree(player).getActiveChallengeSlot();
		assertEquals(vault.get(Vault.ID), slot.getChallengeVaultId());
		// Accepting moves the player into the world of the challenge vault.
		assertSame(ServerVaults.getWorld(vault).orElseThrow(), player.f_19853_);
		assertTrue(player.f_19853_.m_8055_(player.m_142538_()).m_60795_(), "the player enters in the start room");
		assertTrue(vault.get(Vault.LISTENERS).getAll().stream().anyMatch(listener -> listener.getId().equals(player.m_142081_())));
		ChaosTask chaos = (ChaosTask) vault.get(Vault.OBJECTIVES).get(Objectives.LIST).get(0).get(ChaosObjective.TASK);
		assertInstanceOf(CompleteBountyTask.class, chaos.getCurrentTask());

		int reputation = ClientGreedTreeData.getGreedReputation();
		// One bounty completion satisfies the chain's only task, which completes the chaos
		// objective.
		CommonEvents.BOUNTY_COMPLETION.invoke(player, new selnenor.vault.bounty.task.Task<>(new ResourceLocation("the_vault", "kill"), null), false);
		host.tick(3);
		assertTrue(vault.has(Vault.FINISHED));
		// The reward is half the tier-2 reputation threshold, rounded up; a threshold of 25, for
		// example, pays ceil(12.5) = 13.
		assertEquals((int) Math.ceil(ModConfigs.GREED.getReputationThreshold(2) * 0.5), ClientGreedTreeData.getGreedReputation() - reputation);
		assertEquals(Set.of("chaos_run"), ClientGreedTreeData.getTree().getCompletedChallengeIds());
	}

	// A challenge whose vault runs out of time is abandoned, its runner back home; an accepted one is abandoned on the tree.
	@Test
	void aChallengeIsAbandonedWhenItsVaultTimesOutOrOnTheTree() throws Exception {
		// short_run lasts 5 ticks and has no objective, so it can only time out.
		Files.writeString(ModConfigs.CHALLENGE_CRYSTAL.getConfigFile().toPath(), "{\"challenges\": {\"short_run\": {\"time\": {\"type\": \"value\", \"the_vault:ticks\": 5}, \"layout\": {\"type\": \"personal\"}}}}");
		ModConfigs.CHALLENGE_CRYSTAL.readConfig();
		ModConfigs.GREED_TRADER.getChallenges().add(new GreedChallengeEntry("short_run", "Short Run", 3, 4));
		host.command("greed set_tier Player 3");
		GreedElementContainerScreen screen = open(host);
		int right = screen.f_96543_ - 10;
		screen.m_6375_(right, 32, 0);
		host.tick(2);
		// Two ticks after accepting, the player is in the vault; six more ticks pass its 5-tick
		// limit and send the player back to the overworld.
		assertNotSame(host.overworld(), host.player().f_19853_);
		host.tick(6);
		assertSame(host.overworld(), host.player().f_19853_);
		assertTrue(ClientGreedTreeData.getChallengeSlots().isEmpty(), "the slot is freed");
		assertEquals(ChallengeState.SKIPPED, ClientGreedTreeData.getTree().getChallengeHistory().get(0).getState());

		host.command("greed set_tier Player 4");
		screen.m_7379_();
		screen = open(host);
		screen.m_6375_(right, 32, 0);
		host.tick(2);
		// Accepted again at tier 4, the slot is marked attempted, and the next click on it
		// abandons the challenge.
		assertTrue(ClientGreedTreeData.getChallengeSlots().get(0).isAttempted());
		assertTrue(screen.m_6375_(right, 32, 0), "abandon");
		host.tick(2);
		assertTrue(ClientGreedTreeData.getChallengeSlots().isEmpty());
		// The history now holds the timed-out run and the abandoned one.
		assertEquals(2, ClientGreedTreeData.getTree().getChallengeHistory().size());
	}

	private static GreedElementContainerScreen open(Host host) {
		// Holds the greed key for two host ticks and then releases it, and fails unless the screen
		// that opens is the greed tree.
		KeyMapping.m_90837_(ModKeybinds.openGreedTree.getKey(), true);
		host.tick(2);
		KeyMapping.m_90837_(ModKeybinds.openGreedTree.getKey(), false);
		return assertInstanceOf(GreedElementContainerScreen.class, Minecraft.m_91087_().f_91080_);
	}

	/** The player kills a creeper. */
	private static void kill(Host host) {
		Creeper creeper = new Creeper(EntityType.f_20558_, host.overworld());
		host.overworld().m_7967_(creeper);
		// 1000 damage with the player as the source kills the creeper and credits the kill to the
		// player, which the kill task counts.
		creeper.m_6469_(DamageSource.m_19344_(host.player()), 1000.0F);
	}
}
