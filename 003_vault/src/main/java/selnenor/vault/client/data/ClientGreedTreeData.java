/*
 * Keeps the client's copy of the greed tree and of the quest data in static fields. Most getters
 * delegate to whichever GreedTree is current. Quest slots, tier and reputation come from a
 * separate sync message and are stored apart from the tree's own tier and reputation, so the two
 * pairs of getters can differ. updateTree and updateQuestData each replace only their own part.
 * reset restores both parts to fresh defaults.
 */
package selnenor.vault.client.data;

import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.greed.GreedChallengeSlot;
import selnenor.vault.greed.GreedQuestSlot;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.network.message.ClientboundGreedQuestSyncMessage;
import selnenor.vault.network.message.GreedTreeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ClientGreedTreeData {

    private static GreedTree TREE = new GreedTree();
    private static List<GreedQuestSlot> QUEST_SLOTS = new ArrayList<>();
    private static int QUEST_GREED_TIER = 0;
    private static int QUEST_GREED_REPUTATION = 0;

    public static GreedTree getTree() {
        return TREE;
    }

    public static boolean isNodeUnlocked(String nodeId) {
        return TREE.isNodeUnlocked(nodeId);
    }

    public static Set<String> getUnlockedNodes() {
        return TREE.getUnlockedNodes();
    }

    public static int getGreedTier() {
        return TREE.getGreedTier();
    }

    public static int getGreedReputation() {
        return TREE.getGreedReputation();
    }

    public static int getMaxUnlockableNodes() {
        return TREE.getMaxUnlockableNodes();
    }

    public static int getRemainingUnlocks() {
        return TREE.getRemainingUnlocks();
    }

    public static int countPaidUnlockedNodes() {
        return TREE.countPaidUnlockedNodes();
    }

    public static List<GreedQuestSlot> getQuestSlots() {
        // Returns the stored list without copying. updateQuestData replaces the list rather than
        // editing it, so a list obtained earlier keeps the old slots.
        return QUEST_SLOTS;
    }

    public static int getQuestGreedTier() {
        return QUEST_GREED_TIER;
    }

    public static int getQuestGreedReputation() {
        return QUEST_GREED_REPUTATION;
    }

    public static List<GreedChallengeSlot> getChallengeSlots() {
        return TREE.getChallengeSlots();
    }

    public static List<GreedChallengeSlot> getChallengeHistory() {
        return TREE.getChallengeHistory();
    }

    public static void updateTree(GreedTreeMessage message) {
        // Serialises the message's tree into a bit buffer and rewinds to position 0 so readBits
        // starts at the first written bit rather than at the end of the data.
        ArrayBitBuffer buffer = ArrayBitBuffer.empty();
        message.getTree().writeBits(buffer);
        buffer.setPosition(0);

        // Reads into a brand new tree so nothing from the previous tree carries over; callers
        // still holding the old instance from getTree keep the stale data.
        TREE = new GreedTree();
        TREE.readBits(buffer);
    }

    public static void updateQuestData(ClientboundGreedQuestSyncMessage message) {
        QUEST_SLOTS = new ArrayList<>(message.getQuestSlots());
        QUEST_GREED_TIER = message.getGreedTier();
        QUEST_GREED_REPUTATION = message.getGreedReputation();
    }

    public static void reset() {
        TREE = new GreedTree();
        QUEST_SLOTS = new ArrayList<>();
        QUEST_GREED_TIER = 0;
        QUEST_GREED_REPUTATION = 0;
    }
}
