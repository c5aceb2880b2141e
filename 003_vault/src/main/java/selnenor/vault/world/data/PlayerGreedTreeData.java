/*
 * Holds a GreedTree for each player UUID in one server-wide saved data object, creating a player's
 * tree on first access as a copy of the configured greed node tree. Public mutators change the
 * tree, call m_77762_, then send the player a GreedTreeMessage through sync, a
 * ClientboundGreedQuestSyncMessage through syncQuestData, or both. Forge event handlers drive the
 * rest: a load or a change of the configured tree schedules known players for a merge, which runs
 * on that player's next server tick and keeps tier, reputation, quests, challenges and unlocked
 * nodes; logins push both messages; kills advance an accepted kill quest. A per-player revision
 * counter, held only in memory, rises whenever unlocked nodes may have changed.
 */
package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.config.ChallengeCrystalConfig;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.vault.ClassicPortalLogic;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultFactory;
import selnenor.vault.greed.GreedChallengeSlot;
import selnenor.vault.greed.GreedNodeHelper;
import selnenor.vault.greed.GreedQuestSlot;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.network.message.ClientboundGreedQuestSyncMessage;
import selnenor.vault.network.message.GreedTreeMessage;
import selnenor.vault.network.message.ServerboundRebirthMessage;
import selnenor.vault.skill.base.SkillBonusTierCache;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.task.KillEntityTask;
import selnenor.vault.task.TaskContext;
import selnenor.vault.task.source.EntityTaskSource;
import selnenor.vault.world.VaultDifficulty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stores persistent greed tree data for each player.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerGreedTreeData extends SavedData {

    /**
     * Name the saved data is stored under in the server's storage.
     */
    protected static final String DATA_NAME = "the_vault_PlayerGreedTree";
    private final Map<UUID, GreedTree> playerMap = new HashMap<>();
    /**
     * Per-player count of changes to unlocked nodes; a missing key means 0, and the map is neither
     * saved nor loaded.
     */
    private final Map<UUID, Integer> bonusTierRevisions = new HashMap<>();
    /**
     * Players whose tree must be merged with the current config tree on their next server tick;
     * filled by load and by the world tick handler, drained by the player tick handler.
     */
    private final Set<UUID> scheduledMerge = new HashSet<>();

    /**
     * Config tree last seen by the world tick handler, compared by reference, so a newly loaded
     * config object triggers a merge even if its contents are equal.
     */
    private GreedTree previous;

    public PlayerGreedTreeData() {
    }

    public GreedTree getGreedTree(final Player player) {
        return this.getGreedTree(player.m_142081_());
    }

    public GreedTree getGreedTree(final UUID uuid) {
        // An unseen player gets a copy of the configured tree, or of a new GreedTree when no
        // config tree is present; the map entry stays, so later calls return the same tree.
        return this.playerMap.computeIfAbsent(
                uuid,
                id -> (GreedTree) ModConfigs.GREED_NODES.get().orElse(new GreedTree()).copy()
        );
    }

    // ===== Greed Tier =====

    public int getGreedTier(final UUID uuid) {
        return this.getGreedTree(uuid).getGreedTier();
    }

    public int getGreedTier(final Player player) {
        return this.getGreedTier(player.m_142081_());
    }

    /**
     * Increments the player's greed tier by 1.
     */
    public void incrementGreedTier(final ServerPlayer player) {
        GreedTree greedTree = this.getGreedTree(player);
        greedTree.incrementGreedTier();
        // The tier is read after the increment, so a tree at tier 2 refreshes quests and rerolls
        // the cauldron for tier 3.
        int newTier = greedTree.getGreedTier();

        // Refresh quests with the new tier's pool and target ranges
        greedTree.refreshAllQuests(newTier);

        // Clear quests and challenges so they get regenerated for the new tier
        greedTree.getQuestSlots().clear();
        greedTree.setQuestsPopulated(false);
        greedTree.getChallengeSlots().clear();
        greedTree.setChallengesPopulated(false);

        // Reset trader penalties and reroll offers on tier up
        PlayerGreedTraderData traderData = PlayerGreedTraderData.get(player.m_183503_());
        // Unlike setGreedTier, a tier-up also rerolls the trader offers; both reset the trader
        // penalty and reroll the cauldron for the new tier.
        traderData.resetPenaltyOnTierUp(player.m_142081_());
        traderData.rerollOffers(player);

        // Reroll the cauldron for the new tier
        PlayerGreedCauldronData cauldronData = PlayerGreedCauldronData.get(player.m_183503_());
        cauldronData.rerollOnTierUp(player.m_142081_(), newTier, player.m_183503_());

        // Both messages are sent because the tier travels in GreedTreeMessage's tree and in the
        // quest sync message.
        this.m_77762_();
        this.sync(player);
        this.syncQuestData(player);
    }

    /**
     * Sets the player's greed tier directly.
     */
    public void setGreedTier(final ServerPlayer player, final int tier) {
        GreedTree greedTree = this.getGreedTree(player);
        greedTree.setGreedTier(tier);
        // Any direct tier change, up or down, drops reputation to 0; incrementGreedTier does not
        // set reputation here.
        greedTree.setGreedReputation(0);

        // Refresh quests with the new tier's pool and target ranges
        greedTree.refreshAllQuests(tier);

        // Clear quests and challenges so they get regenerated for the new tier
        greedTree.getQuestSlots().clear();
        greedTree.setQuestsPopulated(false);
        greedTree.getChallengeSlots().clear();
        greedTree.setChallengesPopulated(false);

        // Reset trader penalties on tier change
        PlayerGreedTraderData traderData = PlayerGreedTraderData.get(player.m_183503_());
        traderData.resetPenaltyOnTierUp(player.m_142081_());

        // Reroll the cauldron for the new tier
        PlayerGreedCauldronData cauldronData = PlayerGreedCauldronData.get(player.m_183503_());
        cauldronData.rerollOnTierUp(player.m_142081_(), tier, player.m_183503_());

        this.m_77762_();
        this.sync(player);
        this.syncQuestData(player);
    }

    // ===== Greed Reputation =====

    public int getGreedReputation(final UUID uuid) {
        return this.getGreedTree(uuid).getGreedReputation();
    }

    public int getGreedReputation(final Player player) {
        return this.getGreedReputation(player.m_142081_());
    }

    /**
     * Adds greed reputation to the player.
     */
    public void addGreedReputation(final ServerPlayer player, final int amount) {
        GreedTree greedTree = this.getGreedTree(player);
        // Only the general sync is sent, so the reputation in the quest message is refreshed the
        // next time syncQuestData runs.
        greedTree.addGreedReputation(amount);
        this.m_77762_();
        this.sync(player);
    }

    /**
     * Sets the player's greed reputation directly.
     */
    public void setGreedReputation(final ServerPlayer player, final int reputation) {
        GreedTree greedTree = this.getGreedTree(player);
        greedTree.setGreedReputation(reputation);
        this.m_77762_();
        this.sync(player);
    }

    // ===== Greed Nodes =====

    /**
     * Unlocks a greed node for the player.
     */
    public boolean unlockNode(
            final ServerPlayer player, final String nodeId
    ) {
        GreedTree greedTree = this.getGreedTree(player);
        // Bookkeeping runs only on success; a refused unlock leaves the revision, the saved state
        // and the client untouched.
        boolean success = greedTree.unlockNode(nodeId, player);
        if (success) {
            this.markBonusTierInputsChanged(player.m_142081_());
            this.m_77762_();
            this.sync(player);
        }
        return success;
    }

    /**
     * Gets all unlocked node IDs for a player.
     */
    public Set<String> getUnlockedNodes(final UUID uuid) {
        return this.getGreedTree(uuid).getUnlockedNodes();
    }
    /**
     * Starts at 0 and rises by one on each successful unlock, each orphan removal that drops
     * nodes, and each config merge; after a load it is 0 again.
     */
    public int getBonusTierRevision(final UUID uuid) {
        return this.bonusTierRevisions.getOrDefault(uuid, 0);
    }

    private void markBonusTierInputsChanged(final UUID uuid) {
        // merge puts 1 for a new key or adds 1 to the stored count, e.g. 4 becomes 5; the cached
        // bonus tier for the player is dropped at the same time.
        this.bonusTierRevisions.merge(uuid, 1, Integer::sum);
        SkillBonusTierCache.invalidate(uuid);
    }

    // ===== Orphaned Node Cleanup =====

    /**
     * Removes nodes from the player's tree that are not among the given valid node IDs.
     *
     * @return Number of nodes removed
     */
    public int removeOrphanedNodes(final ServerPlayer player, final Set<String> validNodeIds) {
        GreedTree greedTree = this.getGreedTree(player);
        // The tree does the removal; this method reacts only when the count is above zero.
        int removed = greedTree.removeOrphanedNodes(player, validNodeIds);

        if (removed > 0) {
            this.markBonusTierInputsChanged(player.m_142081_());
            this.m_77762_();
            this.sync(player);
            VaultMod.LOGGER.info("Removed {} orphaned greed nodes from {}",
                    removed, player.m_36316_().getName());
        }

        return removed;
    }

    // ===== Quest Management =====

    /**
     * Ensures quests are populated for the player.
     */
    public void populateQuestsIfNeeded(final ServerPlayer player) {
        GreedTree greedTree = this.getGreedTree(player);
        // The multiplier comes from the player's difficulty and is passed both to population and
        // to the all-empty refresh.
        double diffMultiplier = getPlayerDifficultyMultiplier(player);
        if (!greedTree.isQuestsPopulated()) {
            greedTree.populateQuests(greedTree.getGreedTier(), diffMultiplier);
            this.m_77762_();
        } else {
            // A populated tree whose slots are all empty is refreshed; the size check stops an
            // empty slot list, for which allMatch is true, from counting as all empty.
            boolean allEmpty = !greedTree.getQuestSlots().isEmpty()
                && greedTree.getQuestSlots().stream().allMatch(GreedQuestSlot::isEmpty);
            if (allEmpty) {
                greedTree.refreshAllQuests(greedTree.getGreedTier(), diffMultiplier);
                this.m_77762_();
            }
        }
        // Quest data is sent on every call, whether or not anything changed.
        this.syncQuestData(player);
    }

    /**
     * Ensures challenges are populated for the player.
     */
    public void populateChallengesIfNeeded(final ServerPlayer player) {
        GreedTree greedTree = this.getGreedTree(player);
        if (!greedTree.isChallengesPopulated()) {
            greedTree.populateChallenges(greedTree.getGreedTier());
            this.m_77762_();
        }
        // Unlike the quest path, this sends the whole tree through sync and no quest message.
        this.sync(player);
    }

    /**
     * Accepts a quest at the given slot index.
     */
    public void acceptQuest(final ServerPlayer player, final int slotIndex) {
        GreedTree greedTree = this.getGreedTree(player);
        // Nothing is saved or sent when the tree refuses the slot.
        if (greedTree.acceptQuest(slotIndex, player)) {
            this.m_77762_();
            this.sync(player);
            this.syncQuestData(player);
        }
    }

    /**
     * Abandons a quest at the given slot index.
     */
    public void abandonQuest(final ServerPlayer player, final int slotIndex) {
        GreedTree greedTree = this.getGreedTree(player);
        // No result is checked, so saving and both messages happen even for an out-of-range or
        // inactive slot.
        greedTree.abandonQuest(slotIndex);
        this.m_77762_();
        this.sync(player);
        this.syncQuestData(player);
    }

    /**
     * Completes a quest at the given slot index and awards reputation.
     */
    public void completeQuest(final ServerPlayer player, final int slotIndex) {
        GreedTree greedTree = this.getGreedTree(player);
        // An out-of-range index gives null, and a null or inactive slot makes the call return with
        // no change.
        GreedQuestSlot slot = slotIndex >= 0 && slotIndex < greedTree.getQuestSlots().size()
            ? greedTree.getQuestSlots().get(slotIndex)
            : null;
        if (slot == null || !slot.isActive()) {
            return;
        }
        // The slot's rolled reward goes through the tree's reputation multiplier before it is
        // added, and is read before completeQuest runs on the slot.
        int reputation = GreedNodeHelper.applyGreedReputationMultiplier(
            greedTree,
            slot.getRolledReputationReward()
        );
        greedTree.addGreedReputation(reputation);
        greedTree.completeQuest(slotIndex);
        this.m_77762_();
        this.sync(player);
        this.syncQuestData(player);
    }
    /**
     * Counts a kill for the player's accepted quest when its task is a kill task (saved and sent to
     * the player); the quest is completed, and paid, once the kills reach the slot's rolled target.
     */
    @SubscribeEvent
    public static void onLivingDeath(final LivingDeathEvent event) {
        // Credits the kill to the ServerPlayer returned by the source's m_7639_; any other result
        // is ignored.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            PlayerGreedTreeData data = get(player.m_183503_());
            GreedTree greedTree = data.getGreedTree(player);
            // A negative index means no accepted quest, and a quest whose task is not a
            // KillEntityTask is left alone.
            int index = greedTree.getActiveQuestSlotIndex();
            if (index >= 0 && greedTree.getQuestSlots().get(index).getTask() instanceof KillEntityTask kill) {
                // The task is handed a context whose source names only the killer's UUID, with a
                // random seeded from the nano clock.
                kill.onKill(event.getEntity(), new TaskContext(null, new EntityTaskSource(JavaRandom.ofNanoTime(), Set.of(player.m_142081_())), 0));
                data.m_77762_();
                data.syncQuestData(player);
                // Checked after the kill is saved and sent; with a rolled target of 10, the tenth
                // counted kill brings the counter to 10 and completes the quest, which adds the
                // reward and syncs again.
                if (kill.getCounter().getCurrent() >= greedTree.getQuestSlots().get(index).getRolledTarget()) {
                    data.completeQuest(player, index);
                }
            }
        }
    }

    // ===== Challenges =====

    /**
     * Accepts the challenge slot and makes its vault at once from the challenge crystal config
     * entry the slot names; the player enters it as its runner at its start, as through its
     * portal. Refused while another challenge is active, or when the slot's challenge has no
     * config entry.
     */
    public boolean acceptChallenge(final ServerPlayer player, final int slotIndex) {
        GreedTree greedTree = this.getGreedTree(player);
        // Out-of-range indexes are refused before any lookup.
        if (slotIndex < 0 || slotIndex >= greedTree.getChallengeSlots().size()) {
            return false;
        }
        GreedChallengeSlot slot = greedTree.getChallengeSlots().get(slotIndex);
        ChallengeCrystalConfig.Entry entry = ModConfigs.CHALLENGE_CRYSTAL.getChallenge(slot.getChallengeId()).orElse(null);
        // The config entry is checked first, so a slot with no entry is refused without the tree
        // being asked to accept it.
        if (entry == null || !greedTree.acceptChallenge(slotIndex)) {
            return false;
        }
        // The empty crystal takes objective, layout, theme, time, modifiers and hazards from the
        // entry, and the vault is created from it for this player.
        CrystalData crystal = CrystalData.empty();
        crystal.setObjective(entry.getObjective());
        crystal.setLayout(entry.getLayout());
        crystal.setTheme(entry.getTheme());
        crystal.setTime(entry.getTime());
        crystal.setModifiers(entry.getModifiers());
        crystal.setHazards(entry.getHazards());
        Vault vault = VaultFactory.create(Version.latest(), crystal, player);
        // Stores the new vault's ID on the slot, tying the challenge to the vault just made.
        slot.setChallengeVaultId(vault.get(Vault.ID));
        // The player is moved into the vault at the position ClassicPortalLogic gives for its
        // entry, before the state is saved and sent.
        ServerboundRebirthMessage.enter(vault, player, ClassicPortalLogic.getEntryPos(vault));
        this.m_77762_();
        this.sync(player);
        return true;
    }

    /**
     * Abandons the accepted challenge at the given slot index.
     */
    public void abandonChallenge(final ServerPlayer player, final int slotIndex) {
        // As with abandonQuest, the tree's result is not checked and saving and syncing always
        // follow.
        this.getGreedTree(player).abandonChallenge(slotIndex);
        this.m_77762_();
        this.sync(player);
    }

    /**
     * Refreshes all quests for the player (no penalty).
     */
    public void refreshQuests(final ServerPlayer player) {
        GreedTree greedTree = this.getGreedTree(player);
        // Uses the tree's tier but passes no difficulty multiplier, unlike the all-empty refresh
        // in populateQuestsIfNeeded.
        greedTree.refreshAllQuests(greedTree.getGreedTier());
        this.m_77762_();
        this.sync(player);
        this.syncQuestData(player);
    }

    /**
     * Returns the quest target scale for the player's current difficulty.
     */
    private double getPlayerDifficultyMultiplier(final ServerPlayer player) {
        // The per-player difficulty is read from this server's WorldSettings on each call.
        VaultDifficulty difficulty = WorldSettings.get(player.m_183503_())
            .getPlayerDifficulty(player.m_142081_());
        return difficulty.getGreedQuestTargetMultiplier();
    }

    /**
     * Syncs quest data to the client.
     */
    public void syncQuestData(final ServerPlayer player) {
        GreedTree greedTree = this.getGreedTree(player);
        for (int i = 0; i < greedTree.getQuestSlots().size(); i++) {
            GreedQuestSlot slot = greedTree.getQuestSlots().get(i);
        }
        // Sends the live quest slot list together with the tier and reputation.
        ModNetwork.sendTo(
                new ClientboundGreedQuestSyncMessage(
                        greedTree.getQuestSlots(),
                        greedTree.getGreedTier(),
                        greedTree.getGreedReputation()
                ),
                player
        );
    }

    // ===== General Sync =====

    public void sync(final ServerPlayer player) {
        GreedTree greedTree = this.getGreedTree(player);
        ModNetwork.sendTo(new GreedTreeMessage(greedTree), player);
    }

    public void syncAll(final MinecraftServer server) {
        // Sends the full tree to each player in the list reached from the server.
        server.m_6846_().m_11314_().forEach(this::sync);
    }

    @SubscribeEvent
    public static void onTick(final TickEvent.WorldTickEvent event) {
        // Acts once per world tick, at START, on the server only; every level reaches the same
        // data object.
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        if (!event.side.isServer()) {
            return;
        }

        PlayerGreedTreeData data = get((ServerLevel)event.world);
        GreedTree current = ModConfigs.GREED_NODES.get().orElse(null);
        // A null config leaves previous as it was, so no merge is scheduled until a tree is
        // loaded; the first non-null tree after startup also schedules everyone, on top of what
        // load added.
        if (data.previous != current && current != null) {
            data.previous = current;
            // Only players already in the map are scheduled; others get a fresh copy of the new
            // config on first access.
            data.scheduledMerge.addAll(data.playerMap.keySet());
        }
    }

    @SubscribeEvent
    public static void onTick(final TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        if (!event.side.isServer()) {
            return;
        }

        if (event.player instanceof ServerPlayer player) {
            PlayerGreedTreeData data = get(player.m_183503_());
            // remove returns true once per scheduling, so each scheduled player is merged on one
            // tick; with no config tree the entry is still dropped and nothing is merged or sent.
            if (data.scheduledMerge.remove(player.m_142081_())) {
                ModConfigs.GREED_NODES.get().ifPresent(configTree -> {
                    SkillContext context = SkillContext.of(player);
                    GreedTree playerTree = data.playerMap.get(player.m_142081_());

                    // A scheduled player with no tree is only sent a sync, which then creates one
                    // from the config.
                    if (playerTree != null) {
                        // Save quest, challenge, and tier state before merge
                        int savedTier = playerTree.getGreedTier();
                        int savedReputation = playerTree.getGreedReputation();
                        Set<String> savedUnlockedNodes = playerTree.getUnlockedNodes();
                        // Collections are copied before the merge, so clearing the merged tree's
                        // lists cannot empty these copies even if merged is playerTree itself.
                        List<GreedQuestSlot> savedQuests = new ArrayList<>(playerTree.getQuestSlots());
                        boolean savedQuestsPopulated = playerTree.isQuestsPopulated();
                        List<GreedChallengeSlot> savedChallenges = new ArrayList<>(playerTree.getChallengeSlots());
                        boolean savedChallengesPopulated = playerTree.isChallengesPopulated();
                        Set<String> savedCompletedChallengeIds = new HashSet<>(playerTree.getCompletedChallengeIds());
                        List<GreedChallengeSlot> savedChallengeHistory = new ArrayList<>(playerTree.getChallengeHistory());

                        // Perform the merge
                        GreedTree merged = (GreedTree) playerTree.mergeFrom(configTree.copy(), context);

                        // Restore quest, challenge, and tier state
                        merged.setGreedTier(savedTier);
                        merged.setGreedReputation(savedReputation);
                        // Quest and challenge lists, their flags, completed ids and history are
                        // replaced wholesale with the saved copies, so none of what mergeFrom put
                        // into them survives.
                        merged.getQuestSlots().clear();
                        merged.getQuestSlots().addAll(savedQuests);
                        merged.setQuestsPopulated(savedQuestsPopulated);
                        merged.getChallengeSlots().clear();
                        merged.getChallengeSlots().addAll(savedChallenges);
                        merged.setChallengesPopulated(savedChallengesPopulated);
                        merged.getCompletedChallengeIds().clear();
                        merged.getCompletedChallengeIds().addAll(savedCompletedChallengeIds);
                        merged.getChallengeHistory().clear();
                        merged.getChallengeHistory().addAll(savedChallengeHistory);

                        // Re-mark unlocked nodes silently
                        for (String nodeId : savedUnlockedNodes) {
                            // Unlocked ids still present in the merged tree are marked present
                            // through setPresentSilent; ids the config no longer has are skipped.
                            merged.getForId(nodeId).ifPresent(skill ->
                                skill.setPresentSilent(true));
                        }

                        // Stored in the map so the result is kept even when mergeFrom returns a
                        // new object instead of changing playerTree.
                        data.playerMap.put(player.m_142081_(), merged);
                        // A merge can change which nodes are present, so the revision is raised
                        // and the bonus tier cache is cleared.
                        data.markBonusTierInputsChanged(player.m_142081_());
                    }

                    data.sync(player);
                });
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // A failure while reading or sending is logged with the player's name and does not
            // stop the login.
            try {
                PlayerGreedTreeData data = get(player.m_183503_());
                data.sync(player);
                data.syncQuestData(player);
            } catch (Exception e) {
                VaultMod.LOGGER.error("Failed to sync greed tree data on login for {}", player.m_36316_().getName(), e);
            }
        }
    }

    /**
     * Loading factory for get(MinecraftServer); the no-argument constructor is the factory for a
     * world with no saved entry.
     */
    private static PlayerGreedTreeData create(final CompoundTag tag) {
        PlayerGreedTreeData data = new PlayerGreedTreeData();
        data.load(tag);
        return data;
    }

    public void load(final CompoundTag nbt) {
        // All three collections are cleared first, so a failed load leaves no stale players.
        this.playerMap.clear();
        this.bonusTierRevisions.clear();
        this.scheduledMerge.clear();

        ListTag playerList = nbt.m_128437_("PlayerEntries", 8); // StringTag
        ListTag greedEntries = nbt.m_128437_("GreedEntries", 10); // CompoundTag
        // The two lists are matched by index, so a count mismatch abandons the whole load and
        // leaves the map empty; this early return also skips the m_77762_ call at the end.
        if (playerList.size() != greedEntries.size()) {
            VaultMod.LOGGER.error("PlayerGreedTreeData: Mismatched player/greed entry counts");
            return;
        }

        for (int i = 0; i < playerList.size(); i++) {
            // UUID.fromString throws IllegalArgumentException on a malformed entry, which stops
            // the load.
            UUID playerUUID = UUID.fromString(playerList.m_128778_(i));
            // A tree the adapter cannot read is skipped, and that player then gets a fresh config
            // copy on access; each tree that loads is scheduled for merging with the current
            // config.
            Adapters.SKILL.readNbt(greedEntries.m_128728_(i)).ifPresent(tree -> {
                GreedTree loaded = (GreedTree)tree;
                this.playerMap.put(playerUUID, loaded);
                this.scheduledMerge.add(playerUUID);
            });
        }

        // Called after the loop whether or not any tree was read.
        this.m_77762_();
    }

    public CompoundTag m_7176_(final CompoundTag nbt) {
        ListTag playerList = new ListTag();
        ListTag greedList = new ListTag();
        // Both lists are appended in the same callback, so index i in PlayerEntries matches index
        // i in GreedEntries, and a tree the adapter cannot write drops its player as well.
        this.playerMap.forEach(
                (uuid, greedTree) -> Adapters.SKILL.writeNbt(greedTree).ifPresent(nodeTag -> {
                    playerList.add(StringTag.m_129297_(uuid.toString()));
                    greedList.add(nodeTag);
                })
        );
        nbt.m_128365_("PlayerEntries", playerList);
        nbt.m_128365_("GreedEntries", greedList);
        return nbt;
    }

    /**
     * Goes through the level's server, so every level shares one instance.
     */
    public static PlayerGreedTreeData get(final ServerLevel world) {
        return get(world.m_142572_());
    }

    public static PlayerGreedTreeData get(final MinecraftServer server) {
        // The data lives in the storage reached from the server under DATA_NAME; create rebuilds
        // it from a saved tag and the constructor makes an empty one.
        return server.m_129783_()
                .m_8895_()
                .m_164861_(PlayerGreedTreeData::create, PlayerGreedTreeData::new, DATA_NAME);
    }
}
