/*
 * Exercises one player's greed tree, held in the overworld's PlayerGreedTreeData. It covers node
 * unlocking paid for by the greed tier and leaf-first locking. It also covers quest slots with the
 * reputation node's bonus, challenge slots including the catch-up slot from tier 13, and a save
 * and load round trip. Several changes made through the data object are also checked against
 * ClientGreedTreeData, so the sync to the client store is exercised along the way.
 */
package selnenor.vault.greed;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.config.greed.GreedChallengeEntry;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;

class GreedTreeTest {
	@Test
	void greedTreeUnlocksQuestsAndChallengesPerPlayer() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		PlayerGreedTreeData data = PlayerGreedTreeData.get(host.overworld());
		// The tree is fetched here and reused, then fetched again after the tier is set to 13.
		GreedTree tree = data.getGreedTree(player);

		// Tier 0 has no budget, not even for the root.
		assertFalse(data.unlockNode(player, "greed_root"));
		data.setGreedTier(player, 1);
		assertEquals(1, ClientGreedTreeData.getGreedTier(), "synced to the client store");
		// The root costs nothing but still needs a tier of at least 1, as the tier-0 refusal
		// shows.
		assertTrue(data.unlockNode(player, "greed_root"), "the root is free");
		assertFalse(data.unlockNode(player, "imbuement_1"), "its parent is locked");
		assertTrue(data.unlockNode(player, "xp_gain_1"));
		assertTrue(data.unlockNode(player, "imbuement_1"));
		assertTrue(data.unlockNode(player, "reputation_1"));
		// xp_gain_1, imbuement_1 and reputation_1 use up tier 1's budget of three, so a fourth
		// node is refused.
		assertFalse(data.unlockNode(player, "vault_time_1"), "tier 1 pays for 3 nodes");
		assertEquals(Set.of("greed_root", "xp_gain_1", "imbuement_1", "reputation_1"), ClientGreedTreeData.getUnlockedNodes());
		// xp_gain_1 cannot be locked while imbuement_1 below it is still unlocked, and the root
		// has unlocked children too.
		assertFalse(tree.lockNode("xp_gain_1", player), "locked leaf-first");
		assertTrue(tree.lockNode("imbuement_1", player));
		assertFalse(tree.lockNode("greed_root", player));

		// Quests: drawn for the tier, one active at a time; completing pays reputation x1.5 (the reputation node).
		data.populateQuestsIfNeeded(player);
		assertEquals(2, ClientGreedTreeData.getQuestSlots().size());
		data.acceptQuest(player, 0);
		// The second accept is ignored because slot 0 is already active.
		data.acceptQuest(player, 1);
		assertEquals(0, tree.getActiveQuestSlotIndex());
		assertNotNull(tree.getQuestSlots().get(0).getTask());
		int reward = tree.getQuestSlots().get(0).getRolledReputationReward();
		data.completeQuest(player, 0);
		// As a worked example, a rolled reward of 10 pays round(15.0) = 15, and a reward of 7 pays
		// round(10.5) = 11.
		assertEquals(Math.round(reward * 1.5f), data.getGreedReputation(player));
		assertTrue(ClientGreedTreeData.getQuestSlots().get(0).isEmpty());

		// Challenges: one slot per tier; from tier 13 a catch-up slot draws uncompleted challenges and refills.
		ModConfigs.GREED_TRADER.getChallenges().add(new GreedChallengeEntry("c1", "First", 1, 1));
		ModConfigs.GREED_TRADER.getChallenges().add(new GreedChallengeEntry("c2", "Second", 3, 4));
		ModConfigs.GREED_TRADER.getChallenges().add(new GreedChallengeEntry("c3", "Third", 5, 6));
		data.populateChallengesIfNeeded(player);
		assertEquals("c1", tree.getChallengeSlots().get(0).getChallengeId());
		assertTrue(tree.acceptChallenge(0));
		// Accepting a slot that is already accepted returns false.
		assertFalse(tree.acceptChallenge(0));
		tree.completeChallenge(0);
		assertTrue(tree.getChallengeSlots().isEmpty(), "below tier 13 the cycle ends empty");
		data.setGreedTier(player, 13);
		tree = data.getGreedTree(player);
		data.populateChallengesIfNeeded(player);
		// c1 is already completed, so the catch-up draw picks only from c2 and c3.
		String first = tree.getChallengeSlots().get(0).getChallengeId();
		assertTrue(Set.of("c2", "c3").contains(first));
		tree.acceptChallenge(0);
		tree.completeChallenge(0);
		// Completing the catch-up challenge refills the slot with the other uncompleted one.
		assertEquals(first.equals("c2") ? "c3" : "c2", tree.getChallengeSlots().get(0).getChallengeId());
		// The history holds c1 and the first catch-up challenge.
		assertEquals(2, tree.getChallengeHistory().size());

		// The tag is loaded into a new instance, so the tier, completed challenges and unlocked
		// nodes below must all come from the saved tag.
		CompoundTag saved = data.m_7176_(new CompoundTag());
		PlayerGreedTreeData loaded = new PlayerGreedTreeData();
		loaded.load(saved);
		assertEquals(13, loaded.getGreedTier(player));
		assertEquals(Set.of("c1", first), loaded.getGreedTree(player).getCompletedChallengeIds());
		assertTrue(loaded.getGreedTree(player).isNodeUnlocked("reputation_1"));
	}
}
