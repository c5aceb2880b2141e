/*
 * Tracks a player's greed progression on top of the inherited skill tree: a tier and reputation,
 * which greed nodes are unlocked, rolled quest slots, challenge slots, the ids of completed
 * challenges and a history of finished or skipped challenges. Unlocking is capped at three paid
 * nodes per tier and needs an unlocked parent, while locking is allowed only on non-root nodes
 * with no unlocked children. Quests and challenges are drawn from the greed trader config by
 * weighted or shuffled random picks, and each populate call sets its populated flag even when
 * nothing could be drawn. The bit buffer and NBT forms carry the full state in one fixed order,
 * while the JSON form adds only tier and reputation.
 */
package selnenor.vault.greed;

import com.google.gson.JsonObject;

import selnenor.vault.config.greed.GreedChallengeEntry;
import selnenor.vault.config.greed.GreedQuestEntry;
import selnenor.vault.config.greed.GreedTraderConfig;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.greed.node.RootGreedNode;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.tree.SkillTree;
import selnenor.vault.task.ProgressConfiguredTask;
import selnenor.vault.task.Task;
import selnenor.vault.task.counter.TargetTaskCounter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Inherits the skills list from SkillTree; every node query here scans that list and only treats
 * GreedNode entries as greed nodes.
 */
public class GreedTree extends SkillTree {

    /**
     * From this tier up, challenges come from every uncompleted entry that was eligible at some
     * tier from 1 to 12, and the slot list refills after each finished cycle.
     */
    public static final int CATCHUP_TIER = 13;

    /**
     * Sets the unlock cap (tier times three), quest eligibility and target scaling, and whether
     * challenges use catch-up mode.
     */
    @Getter
    @Setter
    protected int greedTier;
    /**
     * Reset to 0 by incrementGreedTier; addGreedReputation applies no bounds, so negative amounts
     * lower it.
     */
    @Getter
    @Setter
    protected int greedReputation;

    /**
     * Replaced by a new list on bit and NBT reads; populateQuests and refreshAllQuests rebuild it,
     * while rerollAvailableQuests keeps its length.
     */
    @Getter
    protected List<GreedQuestSlot> questSlots;
    /**
     * Set to true by populateQuests on every exit path, including a missing config or no eligible
     * quests, so it marks that a roll was attempted rather than that slots exist.
     */
    @Getter
    @Setter
    protected boolean questsPopulated;
    /**
     * Each populate call adds at most one slot; checkChallengesCycleReset empties the list once no
     * slot is available or attempted.
     */
    @Getter
    protected List<GreedChallengeSlot> challengeSlots;
    @Getter
    @Setter
    protected boolean challengesPopulated;
    /**
     * Filled by completeChallenge and read by populateCatchupChallenge to skip challenges already
     * done; skipped challenges are not added.
     */
    @Getter
    protected Set<String> completedChallengeIds;

    /**
     * Grows by one copy of the slot each time a challenge is completed or abandoned.
     */
    @Getter
    protected List<GreedChallengeSlot> challengeHistory;

    public GreedTree() {
        this.greedTier = 0;
        this.greedReputation = 0;
        this.questSlots = new ArrayList<>();
        this.questsPopulated = false;
        this.challengeSlots = new ArrayList<>();
        this.challengesPopulated = false;
        this.completedChallengeIds = new HashSet<>();
        this.challengeHistory = new ArrayList<>();
    }

    /**
     * Moving up a tier also raises the unlock cap by three and starts reputation again from zero.
     */
    public void incrementGreedTier() {
        this.greedTier++;
        this.greedReputation = 0;
    }

    public void addGreedReputation(int amount) {
        this.greedReputation += amount;
    }

    /**
     * Tier 0 allows no paid unlocks; tier 4 allows 12.
     */
    public int getMaxUnlockableNodes() {
        return this.greedTier * 3;
    }

    /**
     * Counts unlocked GreedNode entries that are not RootGreedNode instances, so root nodes never
     * use up the cap.
     */
    public int countPaidUnlockedNodes() {
        int count = 0;
        for (Skill skill : this.skills) {
            if (skill instanceof GreedNode node) {
                if (node.isUnlocked() && !(node instanceof RootGreedNode)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Can be negative if the tier is lowered through the setter after unlocks; example: tier 2
     * with 5 paid nodes gives 6 - 5 = 1.
     */
    public int getRemainingUnlocks() {
        return this.getMaxUnlockableNodes() - this.countPaidUnlockedNodes();
    }

    public boolean canUnlockMoreNodes() {
        return this.getRemainingUnlocks() > 0;
    }

    /**
     * An id with no matching skill counts as locked.
     */
    public boolean isNodeUnlocked(String nodeId) {
        return this.getForId(nodeId).map(Skill::isUnlocked).orElse(false);
    }

    /**
     * Checks run cheapest-first: unknown id, non-greed skill, already unlocked, cap reached, then
     * parents. The cap check comes before the root check, so at tier 0 (cap 0) even a root cannot
     * be unlocked.
     */
    public boolean canUnlockNode(String nodeId) {
        Optional<Skill> optSkill = this.getForId(nodeId);
        if (optSkill.isEmpty()) {
            return false;
        }

        if (!(optSkill.get() instanceof GreedNode node)) {
            return false;
        }

        if (node.isUnlocked()) {
            return false;
        }

        if (!this.canUnlockMoreNodes()) {
            return false;
        }

        if (node.isRoot()) {
            return true;
        }

        // One unlocked parent is enough; the node does not need all of its parents.
        for (String parentId : node.getParentIds()) {
            if (this.isNodeUnlocked(parentId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The node is looked up again because canUnlockNode returns only a boolean; setPresent runs
     * with a context built from the player.
     */
    public boolean unlockNode(String nodeId, ServerPlayer player) {
        if (!this.canUnlockNode(nodeId)) {
            return false;
        }

        Optional<Skill> optSkill = this.getForId(nodeId);
        if (optSkill.isEmpty()) {
            return false;
        }

        if (!(optSkill.get() instanceof GreedNode node)) {
            return false;
        }

        SkillContext context = SkillContext.of(player);
        node.setPresent(true, context);
        return true;
    }

    /**
     * Each call scans every skill through getChildrenOf, then checks each child id again with
     * isNodeUnlocked.
     */
    public boolean hasUnlockedChildren(String nodeId) {
        for (String childId : this.getChildrenOf(nodeId)) {
            if (this.isNodeUnlocked(childId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only unlocked, non-root nodes with no unlocked child may be locked, which is the reverse of
     * the unlock rule.
     */
    public boolean canLockNode(String nodeId) {
        Optional<Skill> optSkill = this.getForId(nodeId);
        if (optSkill.isEmpty()) {
            return false;
        }

        if (!(optSkill.get() instanceof GreedNode node)) {
            return false;
        }

        if (!node.isUnlocked()) {
            return false;
        }

        if (node.isRoot()) {
            return false;
        }

        return !this.hasUnlockedChildren(nodeId);
    }

    /**
     * Repeats the lookup after canLockNode, as unlockNode does, and clears the node through
     * setPresent with the player's context.
     */
    public boolean lockNode(String nodeId, ServerPlayer player) {
        if (!this.canLockNode(nodeId)) {
            return false;
        }

        Optional<Skill> optSkill = this.getForId(nodeId);
        if (optSkill.isEmpty()) {
            return false;
        }

        if (!(optSkill.get() instanceof GreedNode node)) {
            return false;
        }

        SkillContext context = SkillContext.of(player);
        node.setPresent(false, context);
        return true;
    }

    /**
     * Locks leaves repeatedly until a full pass removes nothing, so whole branches come off from
     * the tips inward. Example chain root, A, B with A listed before B: pass one skips A because B
     * is unlocked and removes B; pass two removes A; pass three changes nothing and ends,
     * returning 2. Roots are never removed.
     */
    public int resetAllNodes(ServerPlayer player) {
        SkillContext context = SkillContext.of(player);
        int removed = 0;

        boolean changed = true;
        while (changed) {
            changed = false;
            // Each pass that sets changed locks at least one node, and the number of nodes is
            // finite, so the loop ends.
            for (Skill skill : this.skills) {
                if (skill instanceof GreedNode node) {
                    if (node.isUnlocked() && !node.isRoot() && !this.hasUnlockedChildren(node.getId())) {
                        node.setPresent(false, context);
                        removed++;
                        changed = true;
                    }
                }
            }
        }

        return removed;
    }

    /**
     * Covers every Skill in the tree, not just greed nodes, and includes roots; skills with a null
     * id are left out.
     */
    public Set<String> getUnlockedNodes() {
        Set<String> unlocked = new HashSet<>();
        for (Skill skill : this.skills) {
            if (skill.isUnlocked() && skill.getId() != null) {
                unlocked.add(skill.getId());
            }
        }
        return unlocked;
    }

    /**
     * Uses the same root-or-unlocked-parent rule as canUnlockNode but ignores the unlock cap, so
     * nodes can be listed here while canUnlockNode still refuses them.
     */
    public Set<String> getAvailableNodes() {
        Set<String> available = new HashSet<>();
        for (Skill skill : this.skills) {
            if (skill instanceof GreedNode node) {
                if (node.isUnlocked()) {
                    continue;
                }

                String nodeId = node.getId();
                if (nodeId == null) {
                    continue;
                }

                if (node.isRoot()) {
                    available.add(nodeId);
                } else {
                    // The break stops after the first unlocked parent; the set would hold the id
                    // only once anyway.
                    for (String parentId : node.getParentIds()) {
                        if (this.isNodeUnlocked(parentId)) {
                            available.add(nodeId);
                            break;
                        }
                    }
                }
            }
        }
        return available;
    }

    /**
     * Returns ids of greed nodes that name nodeId as a parent, in the order of the skills list.
     */
    public List<String> getChildrenOf(String nodeId) {
        List<String> children = new ArrayList<>();
        for (Skill skill : this.skills) {
            if (skill instanceof GreedNode node) {
                if (node.hasParent(nodeId)) {
                    children.add(node.getId());
                }
            }
        }
        return children;
    }

    /**
     * Locks every unlocked greed node whose id is absent from validNodeIds; unlike lockNode it
     * checks neither children nor the root rule. Nodes with a null id are skipped.
     */
    public int removeOrphanedNodes(ServerPlayer player, Set<String> validNodeIds) {
        int removed = 0;
        SkillContext context = SkillContext.of(player);

        for (Skill skill : this.skills) {
            if (skill instanceof GreedNode node) {
                if (node.isUnlocked()) {
                    String nodeId = node.getId();
                    if (nodeId != null && !validNodeIds.contains(nodeId)) {
                        node.setPresent(false, context);
                        removed++;
                    }
                }
            }
        }

        return removed;
    }

    /**
     * LinkedHashMap keeps the skills list order; if two nodes share an id, the later one replaces
     * the earlier.
     */
    public Map<String, GreedNode> getNodeMap() {
        Map<String, GreedNode> map = new java.util.LinkedHashMap<>();
        for (Skill skill : this.skills) {
            if (skill instanceof GreedNode node && skill.getId() != null) {
                map.put(skill.getId(), node);
            }
        }
        return map;
    }

    /**
     * Uses a difficulty multiplier of 1.0, so targets get only tier scaling.
     */
    public void populateQuests(int greedTier) {
        this.populateQuests(greedTier, 1.0);
    }


    /**
     * Populates quest slots based on the current greed tier.
     */
    public void populateQuests(int greedTier, double difficultyMultiplier) {
        // The old slots are dropped before any early return, and their active tasks are not
        // detached here; refreshAllQuests detaches them before calling in.
        this.questSlots.clear();
        GreedTraderConfig config = ModConfigs.GREED_TRADER;
        if (config == null) {
            this.questsPopulated = true;
            return;
        }

        int maxQuests = config.getMaxQuestsForTier(greedTier);
        List<GreedQuestEntry> eligible = config.getEligibleQuests(greedTier);
        if (eligible.isEmpty() || maxQuests <= 0) {
            this.questsPopulated = true;
            return;
        }

        Random random = new Random();
        // Example: a tier allowing 3 quests with only 2 eligible entries creates 2 slots.
        int slotsToCreate = Math.min(maxQuests, eligible.size());
        List<GreedQuestEntry> selected = selectWeightedQuests(eligible, Collections.emptySet(), slotsToCreate, random);

        for (GreedQuestEntry entry : selected) {
            int rolledTarget = rollScaledTarget(entry, greedTier, difficultyMultiplier);
            // The same Random instance serves both the weighted pick and the reputation rolls.
            int rolledRepReward = entry.rollReputationReward(random);
            this.questSlots.add(new GreedQuestSlot(entry.getId(), rolledTarget, rolledRepReward));
        }

        this.questsPopulated = true;
    }

    /**
     * Draws up to count entries by weight without replacement: each round sums the remaining
     * weights, rolls below that sum and removes the chosen entry. Example with A weight 3 and B
     * weight 1: the roll is 0 to 3, values 0 to 2 pick A and 3 picks B; the next round has only
     * the other entry left. Selection stops early when the pool empties or the remaining total
     * weight is not positive.
     */
    private List<GreedQuestEntry> selectWeightedQuests(List<GreedQuestEntry> eligible, Set<String> excludedIds,
                                                        int count, Random random) {
        // Build a mutable pool without the excluded quests
        List<GreedQuestEntry> pool = new ArrayList<>();
        for (GreedQuestEntry entry : eligible) {
            if (!excludedIds.contains(entry.getId())) {
                pool.add(entry);
            }
        }

        List<GreedQuestEntry> selected = new ArrayList<>();
        for (int i = 0; i < count && !pool.isEmpty(); i++) {
            int totalWeight = 0;
            for (GreedQuestEntry entry : pool) {
                totalWeight += entry.getWeight();
            }
            if (totalWeight <= 0) break;

            int roll = random.nextInt(totalWeight);
            // The last entry is chosen only if subtracting weights never takes the roll below
            // zero.
            GreedQuestEntry chosen = pool.get(pool.size() - 1);
            for (GreedQuestEntry entry : pool) {
                roll -= entry.getWeight();
                if (roll < 0) {
                    chosen = entry;
                    break;
                }
            }
            selected.add(chosen);
            pool.remove(chosen);
        }
        return selected;
    }

    /**
     * Finds the first task in the quest's task tree that has a TargetTaskCounter producing an
     * Integer and scales its freshly generated count; if no such task exists, or the entry has no
     * task, it returns 0. The count is drawn from a nano-time random rather than the Random passed
     * to other rolls.
     */
    private int rollScaledTarget(GreedQuestEntry entry, int greedTier, double difficultyMultiplier) {
        Task configTask = entry.getTask();
        if (configTask == null) {
            return 0;
        }

        for (Task task : configTask.getSelfAndDescendants()) {
            if (task instanceof ProgressConfiguredTask<?, ?> progressTask) {
                Object counter = progressTask.getCounter();
                if (counter instanceof TargetTaskCounter<?, ?> targetCounter) {
                    Object generated = targetCounter.getConfig().generateCount(JavaRandom.ofNanoTime());
                    if (generated instanceof Integer baseTarget) {
                        // Example: base 10, scalar 1.2, tier 5, minimum tier 3, multiplier 1.0
                        // gives 10 × (1 + 0.2 × 2) = 14. Below the minimum tier the factor can
                        // drop under 1, and the result is raised to at least 1.
                        double scaledValue = baseTarget.intValue()
                                * (1.0 + (entry.getScalar() - 1.0) * (greedTier - entry.getMinTier()))
                                * difficultyMultiplier;
                        return Math.max(1, (int) Math.ceil(scaledValue));
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Refuses when any slot is already active, so this method never activates a second quest. The
     * config task is copied so each accepted quest keeps its own progress.
     */
    public boolean acceptQuest(int slotIndex, ServerPlayer player) {
        if (slotIndex < 0 || slotIndex >= this.questSlots.size()) {
            return false;
        }

        if (this.getActiveQuestSlotIndex() >= 0) {
            return false;
        }

        GreedQuestSlot slot = this.questSlots.get(slotIndex);
        if (!slot.isAvailable()) {
            return false;
        }

        GreedTraderConfig config = ModConfigs.GREED_TRADER;
        if (config == null) {
            return false;
        }

        GreedQuestEntry questEntry = config.getQuestById(slot.getQuestId());
        if (questEntry == null || questEntry.getTask() == null) {
            return false;
        }

        Task taskCopy = questEntry.getTask().copy();
        slot.setTask(taskCopy);
        slot.setActive(true);
        return true;
    }

    /**
     * The task is detached before it is dropped; only the active flag and task change, and the
     * completed and abandoned flags keep their values.
     */
    public void abandonQuest(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= this.questSlots.size()) {
            return;
        }

        GreedQuestSlot slot = this.questSlots.get(slotIndex);
        if (!slot.isActive()) {
            return;
        }

        if (slot.getTask() != null) {
            slot.getTask().onDetach();
        }
        slot.setActive(false);
        slot.setTask(null);
    }

    /**
     * Detaches the task and marks the slot completed; no reputation is granted here, so callers
     * that reward reputation must do it separately.
     */
    public void completeQuest(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= this.questSlots.size()) {
            return;
        }

        GreedQuestSlot slot = this.questSlots.get(slotIndex);
        if (!slot.isActive()) {
            return;
        }

        if (slot.getTask() != null) {
            slot.getTask().onDetach();
        }
        slot.setActive(false);
        slot.setTask(null);
        slot.setCompleted(true);
    }

    /**
     * Refills the existing slots in place with a fresh weighted pick for the current tier. Active
     * tasks get onDetach before they are dropped. The slot count never changes, and if fewer
     * entries are picked than there are slots, the trailing slots keep their old quest and state.
     * Targets always use multiplier 1.0.
     */
    public void rerollAvailableQuests() {
        GreedTraderConfig config = ModConfigs.GREED_TRADER;
        if (config == null) {
            return;
        }

        List<GreedQuestEntry> eligible = config.getEligibleQuests(this.greedTier);
        Random random = new Random();
        List<GreedQuestEntry> selected = selectWeightedQuests(eligible, Set.of(), this.questSlots.size(), random);

        for (int i = 0; i < this.questSlots.size() && i < selected.size(); i++) {
            GreedQuestSlot slot = this.questSlots.get(i);
            GreedQuestEntry entry = selected.get(i);
            if (slot.isActive() && slot.getTask() != null) {
                slot.getTask().onDetach();
            }

            slot.setActive(false);
            slot.setCompleted(false);
            slot.setAbandoned(false);
            slot.setTask(null);
            slot.setQuestId(entry.getId());
            slot.setRolledTarget(rollScaledTarget(entry, this.greedTier, 1.0));
            slot.setRolledReputationReward(entry.rollReputationReward(random));
        }
    }

    public void refreshAllQuests(int greedTier) {
        this.refreshAllQuests(greedTier, 1.0);
    }

    /**
     * Detaches every active task before populateQuests clears the list, since populateQuests
     * itself does not detach anything.
     */
    public void refreshAllQuests(int greedTier, double difficultyMultiplier) {
        for (GreedQuestSlot slot : this.questSlots) {
            if (slot.isActive() && slot.getTask() != null) {
                slot.getTask().onDetach();
            }
        }

        this.questSlots.clear();
        this.questsPopulated = false;

        this.populateQuests(greedTier, difficultyMultiplier);
    }

    /**
     * Returns the first active slot in list order, or null if none is active.
     */
    public GreedQuestSlot getActiveQuestSlot() {
        for (GreedQuestSlot slot : this.questSlots) {
            if (slot.isActive()) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no slot is active; acceptQuest relies on that value to allow a new quest.
     */
    public int getActiveQuestSlotIndex() {
        for (int i = 0; i < this.questSlots.size(); i++) {
            if (this.questSlots.get(i).isActive()) {
                return i;
            }
        }
        return -1;
    }

    // === Challenge lifecycle ===

    public void populateChallenges(int greedTier) {
        // Clears the old slots first, then adds at most one slot, using catch-up weighting from
        // CATCHUP_TIER upward and a plain tier pick below it.
        this.challengeSlots.clear();
        GreedTraderConfig config = ModConfigs.GREED_TRADER;
        if (config == null) {
            this.challengesPopulated = true;
            return;
        }

        if (greedTier >= CATCHUP_TIER) {
            this.populateCatchupChallenge(config);
        } else {
            this.populateTierChallenge(config, greedTier);
        }

        this.challengesPopulated = true;
    }

    /**
     * Shuffling gives each eligible entry an equal chance of taking the single slot. Note that
     * this shuffles the list returned by the config.
     */
    private void populateTierChallenge(GreedTraderConfig config, int greedTier) {
        List<GreedChallengeEntry> eligible = config.getEligibleChallenges(greedTier);
        if (eligible.isEmpty()) {
            return;
        }

        Collections.shuffle(eligible);
        this.challengeSlots.add(new GreedChallengeSlot(eligible.get(0).getChallengeCrystalId()));
    }

    /**
     * Keeps uncompleted challenges that were eligible at some tier from 1 to 12, then picks one
     * with weight CATCHUP_TIER minus its minimum tier.
     */
    private void populateCatchupChallenge(GreedTraderConfig config) {
        List<GreedChallengeEntry> allChallenges = config.getChallenges();
        List<GreedChallengeEntry> uncompleted = new ArrayList<>();
        for (GreedChallengeEntry entry : allChallenges) {
            if (this.completedChallengeIds.contains(entry.getChallengeCrystalId())) {
                continue;
            }
            // In catchup, any challenge NOT yet completed is eligible,
            // as long as it was eligible for some tier below CATCHUP_TIER.
            boolean eligibleForPreCatchup = false;
            for (int t = 1; t < CATCHUP_TIER; t++) {
                if (entry.isEligibleForTier(t)) {
                    eligibleForPreCatchup = true;
                    break;
                }
            }
            if (eligibleForPreCatchup) {
                uncompleted.add(entry);
            }
        }

        if (uncompleted.isEmpty()) {
            return;
        }

        // Weight: (CATCHUP_TIER - entry.minTier) — lower minTiers weigh more.
        Random random = new Random();
        int totalWeight = 0;
        for (GreedChallengeEntry entry : uncompleted) {
            totalWeight += (CATCHUP_TIER - entry.getMinTier());
        }
        if (totalWeight <= 0) {
            return;
        }

        int roll = random.nextInt(totalWeight);
        GreedChallengeEntry chosen = uncompleted.get(uncompleted.size() - 1);
        for (GreedChallengeEntry entry : uncompleted) {
            roll -= (CATCHUP_TIER - entry.getMinTier());
            if (roll < 0) {
                chosen = entry;
                break;
            }
        }

        this.challengeSlots.add(new GreedChallengeSlot(chosen.getChallengeCrystalId()));
    }

    public boolean hasCompletedChallenge(String challengeId) {
        return this.completedChallengeIds.contains(challengeId);
    }

    /**
     * Only the ATTEMPTED state counts; completed or skipped slots do not block acceptChallenge.
     */
    public boolean hasActiveChallenge() {
        for (GreedChallengeSlot slot : this.challengeSlots) {
            if (slot.isAttempted()) {
                return true;
            }
        }
        return false;
    }

    public GreedChallengeSlot getActiveChallengeSlot() {
        for (GreedChallengeSlot slot : this.challengeSlots) {
            if (slot.isAttempted()) {
                return slot;
            }
        }
        return null;
    }

    public int getActiveChallengeSlotIndex() {
        for (int i = 0; i < this.challengeSlots.size(); i++) {
            if (this.challengeSlots.get(i).isAttempted()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches on the UUID set by acceptChallenge; a null UUID always returns null.
     */
    public GreedChallengeSlot getChallengeSlotByUuid(java.util.UUID challengeUuid) {
        if (challengeUuid == null) {
            return null;
        }
        for (GreedChallengeSlot slot : this.challengeSlots) {
            if (challengeUuid.equals(slot.getActiveChallengeUuid())) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Refuses when any challenge is attempted. The random UUID identifies this run so
     * getChallengeSlotByUuid can find the slot later.
     */
    public boolean acceptChallenge(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= this.challengeSlots.size()) {
            return false;
        }

        if (this.hasActiveChallenge()) {
            return false;
        }

        GreedChallengeSlot slot = this.challengeSlots.get(slotIndex);
        if (!slot.isAvailable()) {
            return false;
        }

        java.util.UUID challengeUuid = java.util.UUID.randomUUID();
        slot.setState(ChallengeState.ATTEMPTED);
        slot.setActiveChallengeUuid(challengeUuid);
        return true;
    }

    /**
     * Records the id as completed and clears the vault id but keeps the run UUID. The history copy
     * is taken before checkChallengesCycleReset, so it survives when the slot list is cleared.
     */
    public void completeChallenge(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= this.challengeSlots.size()) {
            return;
        }

        GreedChallengeSlot slot = this.challengeSlots.get(slotIndex);
        if (!slot.isAttempted()) {
            return;
        }

        if (slot.getChallengeId() != null) {
            this.completedChallengeIds.add(slot.getChallengeId());
        }
        slot.setState(ChallengeState.COMPLETE);
        slot.setChallengeVaultId(null);

        // Record to history
        this.challengeHistory.add(GreedChallengeSlot.copyOf(slot));

        this.checkChallengesCycleReset();
    }

    /**
     * Marks the slot SKIPPED and clears both the UUID and the vault id. The id is not added to the
     * completed set, so catch-up mode may offer the same challenge again.
     */
    public void abandonChallenge(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= this.challengeSlots.size()) {
            return;
        }

        GreedChallengeSlot slot = this.challengeSlots.get(slotIndex);
        if (!slot.isAttempted()) {
            return;
        }

        slot.setState(ChallengeState.SKIPPED);
        slot.setActiveChallengeUuid(null);
        slot.setChallengeVaultId(null);

        // Record to history
        this.challengeHistory.add(GreedChallengeSlot.copyOf(slot));

        this.checkChallengesCycleReset();
    }

    /**
     * If no slot is available or attempted, clears them; at the catchup tier challenges are repopulated.
     */
    public void checkChallengesCycleReset() {
        // An empty list returns at once, so a cleared list below the catch-up tier stays empty
        // here, and challengesPopulated stays true until a caller populates again.
        if (this.challengeSlots.isEmpty()) {
            return;
        }

        for (GreedChallengeSlot slot : this.challengeSlots) {
            if (slot.isAvailable() || slot.isAttempted()) {
                return;
            }
        }

        this.challengeSlots.clear();
        if (this.greedTier >= CATCHUP_TIER) {
            this.challengesPopulated = false;
            this.populateChallenges(this.greedTier);
        }
    }

    /**
     * Writes in a fixed order that readBits reads back the same way: superclass state, tier,
     * reputation, quests, challenges, completed ids, then history. Every list is prefixed with its
     * size.
     */
    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        Adapters.INT.writeBits(this.greedTier, buffer);
        Adapters.INT.writeBits(this.greedReputation, buffer);
        Adapters.BOOLEAN.writeBits(this.questsPopulated, buffer);
        Adapters.INT_SEGMENTED_3.writeBits(this.questSlots.size(), buffer);
        for (GreedQuestSlot slot : this.questSlots) {
            slot.writeBits(buffer);
        }
        Adapters.BOOLEAN.writeBits(this.challengesPopulated, buffer);
        Adapters.INT_SEGMENTED_3.writeBits(this.challengeSlots.size(), buffer);
        for (GreedChallengeSlot slot : this.challengeSlots) {
            slot.writeBits(buffer);
        }
        // Completed challenge IDs (Set<String> serialized as count + entries)
        Adapters.INT_SEGMENTED_3.writeBits(this.completedChallengeIds.size(), buffer);
        for (String id : this.completedChallengeIds) {
            Adapters.UTF_8.writeBits(id, buffer);
        }
        // Challenge history
        Adapters.INT_SEGMENTED_3.writeBits(this.challengeHistory.size(), buffer);
        for (GreedChallengeSlot slot : this.challengeHistory) {
            slot.writeBits(buffer);
        }
    }

    /**
     * Reads in the order writeBits wrote, using 0, false or empty defaults for missing values.
     * Every collection is replaced with a new one rather than cleared.
     */
    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        this.greedTier = Adapters.INT.readBits(buffer).orElse(0);
        this.greedReputation = Adapters.INT.readBits(buffer).orElse(0);
        this.questsPopulated = Adapters.BOOLEAN.readBits(buffer).orElse(false);
        int slotCount = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);
        this.questSlots = new ArrayList<>();
        for (int i = 0; i < slotCount; i++) {
            this.questSlots.add(GreedQuestSlot.readBits(buffer));
        }
        this.challengesPopulated = Adapters.BOOLEAN.readBits(buffer).orElse(false);
        int challengeSlotCount = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);
        this.challengeSlots = new ArrayList<>();
        for (int i = 0; i < challengeSlotCount; i++) {
            this.challengeSlots.add(GreedChallengeSlot.readBits(buffer));
        }
        // Completed challenge IDs
        int completedCount = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);
        this.completedChallengeIds = new HashSet<>();
        for (int i = 0; i < completedCount; i++) {
            this.completedChallengeIds.add(Adapters.UTF_8.readBits(buffer).orElse(""));
        }
        // Challenge history
        int historyCount = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);
        this.challengeHistory = new ArrayList<>();
        for (int i = 0; i < historyCount; i++) {
            this.challengeHistory.add(GreedChallengeSlot.readBits(buffer));
        }
    }

    /**
     * Adds greed fields only when the superclass produces a tag; an empty result from the
     * superclass stays empty.
     */
    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(nbt -> {
            nbt.m_128405_("greedTier", this.greedTier);
            nbt.m_128405_("greedReputation", this.greedReputation);
            nbt.m_128379_("questsPopulated", this.questsPopulated);
            ListTag questList = new ListTag();
            for (GreedQuestSlot slot : this.questSlots) {
                questList.add(slot.writeNbt());
            }
            nbt.m_128365_("questSlots", questList);
            nbt.m_128379_("challengesPopulated", this.challengesPopulated);
            ListTag challengeList = new ListTag();
            for (GreedChallengeSlot slot : this.challengeSlots) {
                challengeList.add(slot.writeNbt());
            }
            nbt.m_128365_("challengeSlots", challengeList);
            // Completed challenge IDs
            ListTag completedList = new ListTag();
            for (String id : this.completedChallengeIds) {
                completedList.add(StringTag.m_129297_(id));
            }
            nbt.m_128365_("completedChallengeIds", completedList);
            // Challenge history
            ListTag historyList = new ListTag();
            for (GreedChallengeSlot slot : this.challengeHistory) {
                historyList.add(slot.writeNbt());
            }
            nbt.m_128365_("challengeHistory", historyList);
            return nbt;
        });
    }

    /**
     * Replaces every collection and fills a list only when its key is present, so data saved
     * without challenge or history keys loads with those lists empty.
     */
    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        this.greedTier = nbt.m_128451_("greedTier");
        this.greedReputation = nbt.m_128451_("greedReputation");
        this.questsPopulated = nbt.m_128471_("questsPopulated");
        this.questSlots = new ArrayList<>();
        if (nbt.m_128441_("questSlots")) {
            ListTag questList = nbt.m_128437_("questSlots", 10);
            for (int i = 0; i < questList.size(); i++) {
                this.questSlots.add(GreedQuestSlot.readNbt(questList.m_128728_(i)));
            }
        }
        this.challengesPopulated = nbt.m_128471_("challengesPopulated");
        this.challengeSlots = new ArrayList<>();
        if (nbt.m_128441_("challengeSlots")) {
            ListTag challengeList = nbt.m_128437_("challengeSlots", 10);
            for (int i = 0; i < challengeList.size(); i++) {
                this.challengeSlots.add(GreedChallengeSlot.readNbt(challengeList.m_128728_(i)));
            }
        }
        // Completed challenge IDs
        this.completedChallengeIds = new HashSet<>();
        if (nbt.m_128441_("completedChallengeIds")) {
            ListTag completedList = nbt.m_128437_("completedChallengeIds", 8);
            for (int i = 0; i < completedList.size(); i++) {
                this.completedChallengeIds.add(completedList.m_128778_(i));
            }
        }
        // Challenge history
        this.challengeHistory = new ArrayList<>();
        if (nbt.m_128441_("challengeHistory")) {
            ListTag historyList = nbt.m_128437_("challengeHistory", 10);
            for (int i = 0; i < historyList.size(); i++) {
                this.challengeHistory.add(GreedChallengeSlot.readNbt(historyList.m_128728_(i)));
            }
        }
    }

    /**
     * Only tier and reputation are added to the superclass JSON; quest and challenge state is
     * carried only by the bit and NBT forms.
     */
    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            json.addProperty("greedTier", this.greedTier);
            json.addProperty("greedReputation", this.greedReputation);
            return json;
        });
    }

    /**
     * A missing key sets the field to 0 instead of keeping its current value.
     */
    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        this.greedTier = json.has("greedTier") ? json.get("greedTier").getAsInt() : 0;
        this.greedReputation = json.has("greedReputation") ? json.get("greedReputation").getAsInt() : 0;
    }
}
