/*
 * Holds the settings for a Greed trader: a fallback coin cost, trade lists keyed by tier, named
 * pools of typed entries, weighted room pools per room type, weighted modifier pools, and quest
 * and challenge lists with per-tier caps. Fields carry Gson's @Expose marker, and reset() rebuilds
 * the defaults for most of them. Tier lookups share one rule: a map key or minimum tier applies
 * when it is at or below the requested tier. Weighted picks sum the weights, draw nextInt(total),
 * then subtract weights in list order until the draw goes negative. Entry cost rolls fall back to
 * globalCoinCost when both of an entry's bounds are zero or less.
 */
package selnenor.vault.config.greed;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.roll.IntRoll;
import selnenor.vault.task.KillEntityTask;
import selnenor.vault.task.counter.TaskCounter;
import selnenor.vault.task.counter.TaskCounterPredicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lombok.Getter;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class GreedTraderConfig extends Config {

    /**
     * Fallback cost handed to TradeEntry.rollCoinCost by rollCoinCost(entry, random). It is used
     * only when the entry's own min and max costs are both zero or less.
     */
    @Expose private int globalCoinCost = 5;

    // Tier-based trade system
    @Expose private Map<Integer, List<TradeEntry>> tierPools = new LinkedHashMap<>();

    // Data-driven pool system (self-contained in config)
    @Expose private Map<String, List<PoolEntry>> pools = new LinkedHashMap<>();

    // Weighted room pools by room type
    @Expose private Map<String, List<WeightedRoomPool>> roomPoolsByType = new LinkedHashMap<>();

    // Weighted modifier pools
    @Expose private Map<String, List<WeightedModifier>> modifierPools = new LinkedHashMap<>();

    // Quest configuration
    @Expose private List<GreedQuestEntry> quests = new ArrayList<>();
    /**
     * Keys are tier thresholds, not exact tiers. getMaxQuestsForTier takes the largest value among
     * keys at or below the tier, so a tier above the highest key reuses the highest key's cap.
     */
    @Expose private Map<Integer, Integer> maxQuestsPerTier = new LinkedHashMap<>();

    // Challenge crystal configuration
    @Expose private List<GreedChallengeEntry> challenges = new ArrayList<>();
    /**
     * Read the same way as maxQuestsPerTier, through getMaxChallengesForTier.
     */
    @Expose private Map<Integer, Integer> maxChallengesPerTier = new LinkedHashMap<>();

    // Reroll and rebuy costs (in coins)
    @Expose private int questRerollCoinCost = 3;
    /**
     * Only exposed through getters. No method in this class charges either cost.
     */
    @Expose private int challengeRebuyCoinCost = 5;

    @Override
    public String getName() {
        return "greed/greed_trader";
    }

    @Override
    protected void reset() {
        // Sets defaults for the fallback cost, tier trades, room pools, quests and both cap maps.
        // The named pools and modifier pools become empty maps, and the challenge list and the two
        // reroll/rebuy costs are left as they are.
        this.globalCoinCost = 5;

        // Tier-based trade system
        this.tierPools = new LinkedHashMap<>();
        // Constructor order is item, minAmount, maxAmount, minCoinCost, maxCoinCost, weight. The
        // first entry therefore gives 1 to 3 items for 3 to 5 coins at weight 10.
        List<TradeEntry> tier1 = new ArrayList<>();
        tier1.add(new TradeEntry(new ItemStack(Items.f_42415_), 1, 3, 3, 5, 10));
        tier1.add(new TradeEntry(new ItemStack(Items.f_42616_), 4, 8, 2, 4, 10));
        tier1.add(new TradeEntry(new ItemStack(Items.f_42416_), 8, 16, 1, 3, 10));
        this.tierPools.put(1, tier1);

        // Because getAvailableEntries merges every key at or below the tier, a tier-2 lookup
        // returns these two entries plus the three from tier 1, five in total.
        List<TradeEntry> tier2 = new ArrayList<>();
        tier2.add(new TradeEntry(new ItemStack(Items.f_42417_), 4, 12, 5, 8, 10));
        tier2.add(new TradeEntry(new ItemStack(Items.f_42419_), 1, 2, 8, 12, 5));
        this.tierPools.put(2, tier2);

        // Initialize empty pool system
        this.pools = new LinkedHashMap<>();

        // Default room pools
        this.roomPoolsByType = new LinkedHashMap<>();
        // Keys are uppercase because getRoomPoolsForType upper-cases the requested type before
        // lookup. With eight pools of equal weight 10, each has a 10/80 = 1/8 chance in
        // rollWeightedRoomPool.
        this.roomPoolsByType.put("CHALLENGE", List.of(
                new WeightedRoomPool("the_vault:vault/rooms/challenge/crystal_caves", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/challenge/digsite", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/challenge/dragon", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/challenge/factory", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/challenge/laboratory", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/challenge/village", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/challenge/wildwest", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/challenge/x-mark", 10, 0)
        ));
        // Twelve pools at weight 10 each, so each is picked with chance 10/120 = 1/12.
        this.roomPoolsByType.put("OMEGA", List.of(
                new WeightedRoomPool("the_vault:vault/rooms/omega/digsite", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/vendor", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/painting", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/mine", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/blacksmith", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/pixel", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/temple", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/mush_room", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/library", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/cove", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/trove", 10, 0),
                new WeightedRoomPool("the_vault:vault/rooms/omega/warehouse", 10, 0)
        ));

        // Empty modifier pools
        this.modifierPools = new LinkedHashMap<>();

        // Initialize default quests
        this.quests = new ArrayList<>();
        // If EntityPredicate.of yields no predicate, orElse substitutes EntityPredicate.TRUE, so
        // the task still gets a filter.
        EntityPredicate monsterFilter = EntityPredicate.of("minecraft:zombie", false)
                .orElse(EntityPredicate.TRUE);
        KillEntityTask.Config monsterHunterConfig = new KillEntityTask.Config(monsterFilter);
        // The counter targets a constant 30 and uses GREATER_OR_EQUAL_TO as its comparison
        // predicate. The description's %target placeholder sits beside this target.
        KillEntityTask monsterHunterTask = new KillEntityTask(monsterHunterConfig,
                TaskCounter.ofTargetInt(IntRoll.ofConstant(30), TaskCounterPredicate.GREATER_OR_EQUAL_TO));
        this.quests.add(new GreedQuestEntry(
                "the_vault:monster_hunter",
                "Monster Hunter",
                "Slay %target zombies within the vault to prove your worth.",
                0, -1, 3600, 8, 12, 10, 1.0, monsterHunterTask
        ));

        EntityPredicate eliteFilter = EntityPredicate.of("minecraft:skeleton", false)
                .orElse(EntityPredicate.TRUE);
        KillEntityTask.Config eliteSlayerConfig = new KillEntityTask.Config(eliteFilter);
        // Same construction as the first quest, with a constant target of 50 and the skeleton
        // filter.
        KillEntityTask eliteSlayerTask = new KillEntityTask(eliteSlayerConfig,
                TaskCounter.ofTargetInt(IntRoll.ofConstant(50), TaskCounterPredicate.GREATER_OR_EQUAL_TO));
        this.quests.add(new GreedQuestEntry(
                "the_vault:bone_collector",
                "Bone Collector",
                "Destroy %target skeletons deep within the vault.",
                1, -1, 7200, 20, 30, 10, 1.2, eliteSlayerTask
        ));

        // Defaults give tier 0 a cap of 3, tier 1 a cap of 4 and tier 2 a cap of 5. Any tier above
        // 2, such as 7, still gets 5 through the max-over-keys rule.
        this.maxQuestsPerTier = new LinkedHashMap<>();
        this.maxQuestsPerTier.put(0, 3);
        this.maxQuestsPerTier.put(1, 4);
        this.maxQuestsPerTier.put(2, 5);

        // Default challenge limits per tier
        this.maxChallengesPerTier = new LinkedHashMap<>();
        this.maxChallengesPerTier.put(0, 3);
        this.maxChallengesPerTier.put(1, 4);
        this.maxChallengesPerTier.put(2, 5);
    }

    /**
     * Passes globalCoinCost as the fallback, so entries that leave both cost bounds at zero or
     * below cost the global amount.
     */
    public int rollCoinCost(TradeEntry entry, Random random) {
        return entry.rollCoinCost(random, this.globalCoinCost);
    }

    public int getGlobalCoinCost() {
        return this.globalCoinCost;
    }

    // ==================== Tier-Based System ====================

    public List<TradeEntry> getAvailableEntries(int greedTier) {
        // Tiers of zero or less are raised to 1, so tier-1 trades are offered even at Greed tier
        // 0. With the defaults, tier 0 resolves to tier 1 and returns three entries.
        int effectiveTier = Math.max(1, greedTier);
        List<TradeEntry> combined = new ArrayList<>();

        // No sorting is needed because every key is tested. The result follows the map's iteration
        // order and holds the same TradeEntry objects the map holds.
        for (Map.Entry<Integer, List<TradeEntry>> entry : this.tierPools.entrySet()) {
            if (entry.getKey() <= effectiveTier) {
                combined.addAll(entry.getValue());
            }
        }

        return combined;
    }

    // ==================== Data-Driven Pool System ====================

    public List<PoolEntry> getPoolEntries(String poolId, int greedTier) {
        // An unknown pool ID yields an empty list rather than null, so callers can iterate the
        // result without checking.
        List<PoolEntry> pool = this.pools.get(poolId);
        if (pool == null) {
            return Collections.emptyList();
        }

        List<PoolEntry> filtered = new ArrayList<>();
        for (PoolEntry entry : pool) {
            // Both bounds are inclusive, and a maxGreedTier of -1 means no upper limit. For
            // example, with min 1 and max 3, tier 0 and tier 4 are excluded while tiers 1 to 3 are
            // kept.
            if (entry.minGreedTier <= greedTier) {
                if (entry.maxGreedTier == -1 || greedTier <= entry.maxGreedTier) {
                    filtered.add(entry);
                }
            }
        }
        return filtered;
    }

    /**
     * Returns the live map, so changes made by a caller alter this config.
     */
    public Map<String, List<PoolEntry>> getPools() {
        return this.pools;
    }

    public List<WeightedRoomPool> getRoomPoolsForType(String roomType) {
        // roomType must be non-null because it is upper-cased before lookup. "challenge" and
        // "CHALLENGE" find the same list.
        List<WeightedRoomPool> pools = this.roomPoolsByType.get(roomType.toUpperCase());
        return pools != null ? pools : Collections.emptyList();
    }

    /**
     * Returns null when the type has no pools or the weights sum to zero or less, so callers must
     * handle a null result.
     */
    public WeightedRoomPool rollWeightedRoomPool(String roomType, Random random) {
        List<WeightedRoomPool> entries = getRoomPoolsForType(roomType);
        if (entries.isEmpty()) {
            return null;
        }

        int totalWeight = 0;
        for (WeightedRoomPool entry : entries) {
            totalWeight += entry.getWeight();
        }

        if (totalWeight <= 0) {
            return null;
        }

        // Worked example: for weights 10, 10, 10 the total is 30. A draw of 17 becomes 7 after the
        // first entry and -3 after the second, so the second entry is chosen. Zero-weight entries
        // can never be chosen.
        int roll = random.nextInt(totalWeight);
        for (WeightedRoomPool entry : entries) {
            roll -= entry.getWeight();
            if (roll < 0) {
                return entry;
            }
        }

        // Reached only when subtracting the weights never drives the draw below zero. The last
        // entry is returned as a fallback in that case.
        return entries.get(entries.size() - 1);
    }

    /**
     * Roll modifiers from the specified modifier pool.
     * @param poolName The name of the modifier pool to roll from
     * @param min The minimum number of modifiers to return
     * @param max The maximum number of modifiers to return
     * @param random The random source
     * @return A list of modifier IDs
     */
    public List<String> rollModifiersFromPool(String poolName, int min, int max, Random random) {
        // Delegates with allowDuplicates false, so each pool entry can be picked at most once.
        return rollModifiersFromPool(poolName, min, max, random, false);
    }

    /**
     * Roll modifiers from the specified modifier pool with optional duplicate support.
     * @param poolName The name of the modifier pool to roll from
     * @param min The minimum number of modifiers to return
     * @param max The maximum number of modifiers to return
     * @param random The random source
     * @param allowDuplicates If true, allows the same modifier to appear multiple times
     * @return A list of modifier IDs
     */
    public List<String> rollModifiersFromPool(String poolName, int min, int max, Random random, boolean allowDuplicates) {
        List<WeightedModifier> pool = this.modifierPools.get(poolName);
        if (pool == null || pool.isEmpty()) {
            return Collections.emptyList();
        }

        // When min equals max, the count is exactly min. Otherwise it is min + nextInt(max - min +
        // 1), so min 1 and max 3 gives 1 to 3. If max is below min, the range clamps to 1 and the
        // count is min; for example, min 4 and max 2 gives 4.
        int count = min == max ? min : min + random.nextInt(Math.max(1, max - min + 1));
        // If duplicates allowed, we can have more rolls than pool size
        if (!allowDuplicates) {
            // Without duplicates the count is capped at the pool size, so a roll of 5 from a
            // three-entry pool becomes 3.
            count = Math.min(count, pool.size());
        }

        // Works on a copy so that removing picked entries leaves the configured pool unchanged for
        // later rolls.
        List<WeightedModifier> available = new ArrayList<>(pool);
        List<String> result = new ArrayList<>();

        int totalWeight = 0;
        for (WeightedModifier entry : available) {
            totalWeight += entry.getWeight();
        }

        // The loop also stops once the remaining weight reaches zero, for example when only
        // zero-weight entries are left. The result can then hold fewer than min modifiers.
        for (int i = 0; i < count && !available.isEmpty() && totalWeight > 0; i++) {
            int roll = random.nextInt(totalWeight);
            WeightedModifier chosen = null;
            for (WeightedModifier entry : available) {
                roll -= entry.getWeight();
                if (roll < 0) {
                    chosen = entry;
                    break;
                }
            }

            // Same fallback as in rollWeightedRoomPool, used when the draw never goes negative.
            if (chosen == null) {
                chosen = available.get(available.size() - 1);
            }

            result.add(chosen.getModifier());
            // Only remove from pool if duplicates are not allowed
            if (!allowDuplicates) {
                // WeightedModifier does not override equals, so remove drops the exact instance
                // chosen. Lowering totalWeight keeps the next nextInt range equal to the weight
                // that remains.
                available.remove(chosen);
                totalWeight -= chosen.getWeight();
            }
        }

        return result;
    }

    // ==================== Quest System Methods ====================

    /**
     * Gets the maximum number of quests available at the given Greed tier.
     */
    public int getMaxQuestsForTier(int tier) {
        // Starting at 0 means a tier below every configured key gets a cap of 0.
        int maxQuests = 0;
        for (Map.Entry<Integer, Integer> entry : this.maxQuestsPerTier.entrySet()) {
            if (entry.getKey() <= tier) {
                maxQuests = Math.max(maxQuests, entry.getValue());
            }
        }
        return maxQuests;
    }

    /**
     * Gets eligible quests for the given Greed tier.
     */
    public List<GreedQuestEntry> getEligibleQuests(int tier) {
        List<GreedQuestEntry> eligible = new ArrayList<>();
        for (GreedQuestEntry quest : this.quests) {
            if (quest.isEligibleForTier(tier)) {
                eligible.add(quest);
            }
        }
        return eligible;
    }

    /**
     * Gets a quest by its ID.
     */
    public GreedQuestEntry getQuestById(String id) {
        // Linear search that returns the first quest whose ID matches. A null or unknown ID gives
        // null.
        if (id == null) return null;
        for (GreedQuestEntry quest : this.quests) {
            if (id.equals(quest.getId())) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Gets all configured quests.
     */
    public List<GreedQuestEntry> getQuests() {
        return this.quests;
    }

    // ==================== Challenge Crystal System ====================

    /**
     * Gets the maximum number of challenges available at the given Greed tier.
     */
    public int getMaxChallengesForTier(int tier) {
        int maxChallenges = 0;
        for (Map.Entry<Integer, Integer> entry : this.maxChallengesPerTier.entrySet()) {
            if (entry.getKey() <= tier) {
                maxChallenges = Math.max(maxChallenges, entry.getValue());
            }
        }
        return maxChallenges;
    }

    /**
     * Gets all configured challenges.
     */
    public List<GreedChallengeEntry> getChallenges() {
        // The challenge list is not rebuilt by reset and may be null after loading, so an empty
        // list is returned instead.
        return this.challenges != null ? this.challenges : Collections.emptyList();
    }

    /**
     * Gets eligible challenges for the given Greed tier.
     */
    public List<GreedChallengeEntry> getEligibleChallenges(int greedTier) {
        List<GreedChallengeEntry> eligible = new ArrayList<>();
        for (GreedChallengeEntry entry : getChallenges()) {
            if (entry.isEligibleForTier(greedTier)) {
                eligible.add(entry);
            }
        }
        return eligible;
    }

    /**
     * Gets a challenge entry by index.
     */
    public GreedChallengeEntry getChallengeEntry(int index) {
        // Out-of-range or negative indexes return null instead of throwing.
        if (this.challenges == null || index < 0 || index >= this.challenges.size()) {
            return null;
        }
        return this.challenges.get(index);
    }

    /**
     * Gets a challenge entry by challenge crystal ID.
     */
    public GreedChallengeEntry getChallengeEntryById(String challengeId) {
        // Returns the first challenge whose crystal ID matches, and null for a null ID, a missing
        // list or no match.
        if (this.challenges == null || challengeId == null) {
            return null;
        }
        for (GreedChallengeEntry entry : this.challenges) {
            if (challengeId.equals(entry.getChallengeCrystalId())) {
                return entry;
            }
        }
        return null;
    }

    // ==================== Cost Getters ====================

    public int getQuestRerollCoinCost() {
        return this.questRerollCoinCost;
    }

    public int getChallengeRebuyCoinCost() {
        return this.challengeRebuyCoinCost;
    }

    @Override
    protected boolean isValid() {
        // Reports valid only when at least one tier trade list exists. The other pools may be
        // empty.
        return this.tierPools != null && !this.tierPools.isEmpty();
    }

    public void addTradeEntry(int tier, TradeEntry entry) {
        // Creates the tier's list on first use, so entries can be added for tiers that are not yet
        // configured.
        this.tierPools.computeIfAbsent(tier, k -> new ArrayList<>()).add(entry);
    }

    /**
     * Tier-based trade entry without catalyst/inscription support.
     */
    public static class TradeEntry {
        /**
         * Defaults to "item". getType also returns "item" when a load leaves the field null.
         */
        @Expose private String type = "item";
        @Expose private int weight;
        @Expose private ItemStack itemStack;
        @Expose private int minAmount;
        @Expose private int maxAmount;
        @Expose private int minCoinCost;
        @Expose private int maxCoinCost;
        @Expose private String poolId;

        public TradeEntry() {
        }

        public TradeEntry(ItemStack itemStack, int minAmount, int maxAmount, int minCoinCost, int maxCoinCost, int weight) {
            this.type = "item";
            this.itemStack = itemStack;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
            this.minCoinCost = minCoinCost;
            this.maxCoinCost = maxCoinCost;
            this.weight = weight;
        }

        public String getType() {
            return this.type != null ? this.type : "item";
        }

        public int getWeight() {
            return this.weight;
        }

        public ItemStack getItemStack() {
            return this.itemStack;
        }

        public int getMinAmount() {
            return this.minAmount;
        }

        public int getMaxAmount() {
            return this.maxAmount;
        }

        /**
         * If both bounds are zero or less, the fallback is returned; if the bounds are equal, that
         * value is returned. Otherwise the result is min + nextInt(max - min + 1): 3 to 5 yields
         * 3, 4 or 5, and 0 to 4 yields 0 to 4. When max is below min, the range clamps to 1 and
         * min is returned.
         */
        public int rollCoinCost(Random random, int fallback) {
            if (this.minCoinCost <= 0 && this.maxCoinCost <= 0) {
                return fallback;
            }
            if (this.minCoinCost == this.maxCoinCost) {
                return this.minCoinCost;
            }
            int range = Math.max(1, this.maxCoinCost - this.minCoinCost + 1);
            return this.minCoinCost + random.nextInt(range);
        }

        public String getPoolId() {
            return this.poolId;
        }
    }

    /**
     * Data-driven PoolEntry that supports items, catalysts, inscriptions, and crystals.
     */
    public static class PoolEntry {
        @Expose private String type = "item";
        @Expose private int weight = 1;
        /**
         * With these defaults of 0 and -1, getPoolEntries includes the entry at every tier of zero
         * or more.
         */
        @Expose private int minGreedTier = 0;
        @Expose private int maxGreedTier = -1;
        @Expose private int minCoinCost = 0;  // 0 (with max 0) = use fallback
        @Expose private int maxCoinCost = 0;  // 0 (with min 0) = use fallback

        // Type-specific fields
        @Expose private ItemStack itemStack;
        @Expose private CatalystBuilder catalyst;
        @Expose private InscriptionBuilder inscription;
        @Expose private CrystalBuilder crystal;

        public String getType() {
            return this.type != null ? this.type : "item";
        }

        public int getWeight() {
            return this.weight;
        }

        public int getMinGreedTier() {
            return this.minGreedTier;
        }

        public int getMaxGreedTier() {
            return this.maxGreedTier;
        }

        /**
         * Same three cases as TradeEntry.rollCoinCost, driven by the bounds described on the
         * fields above.
         */
        public int rollCoinCost(Random random, int fallback) {
            if (this.minCoinCost <= 0 && this.maxCoinCost <= 0) {
                return fallback;
            }
            if (this.minCoinCost == this.maxCoinCost) {
                return this.minCoinCost;
            }
            int range = Math.max(1, this.maxCoinCost - this.minCoinCost + 1);
            return this.minCoinCost + random.nextInt(range);
        }

        public ItemStack getItemStack() {
            return this.itemStack;
        }

        public CatalystBuilder getCatalyst() {
            return this.catalyst;
        }

        public InscriptionBuilder getInscription() {
            return this.inscription;
        }

        public CrystalBuilder getCrystal() {
            return this.crystal;
        }
    }

    /**
     * Builder for creating catalysts at runtime.
     */
    public static class CatalystBuilder {
        /**
         * Defaults to IntRoll.ofUniform(0, 1). rollSize draws from this roll using the caller's
         * RandomSource.
         */
        @Expose private IntRoll size = IntRoll.ofUniform(0, 1);
        @Expose @Getter private String modifierPool;
        @Expose @Getter private int minModifiers = 0;
        @Expose @Getter private int maxModifiers = 0;
        @Expose @Getter private boolean isSuper = true;
        @Expose @Getter private boolean isGreedy = true;

        public int rollSize(RandomSource random) {
            return this.size.get(random);
        }
    }

    /**
     * Builder for creating inscriptions at runtime.
     */
    public static class InscriptionBuilder {
        @Expose private List<RoomEntry> rooms = new ArrayList<>();
        @Expose private int minTime = 0;
        @Expose private int maxTime = 0;
        @Expose private String modifierPool;
        @Expose private int minModifiers = 0;
        @Expose private int maxModifiers = 0;
        @Expose private boolean isSuper = true;
        /**
         * Boxed so it can stay null when no color is configured, unlike RoomEntry.color, which
         * always has a value.
         */
        @Expose private Integer color;

        public List<RoomEntry> getRooms() {
            return this.rooms != null ? this.rooms : Collections.emptyList();
        }

        public int getMinTime() {
            return this.minTime;
        }

        public int getMaxTime() {
            return this.maxTime;
        }

        public String getModifierPool() {
            return this.modifierPool;
        }

        public int getMinModifiers() {
            return this.minModifiers;
        }

        public int getMaxModifiers() {
            return this.maxModifiers;
        }

        public boolean isSuper() {
            return this.isSuper;
        }

        public Integer getColor() {
            return this.color;
        }
    }

    /**
     * Builder for creating crystals at runtime.
     */
    public static class CrystalBuilder {
        @Expose @Getter private String modifierPool;
        @Expose @Getter private int minModifiers = 0;
        @Expose @Getter private int maxModifiers = 0;
        @Expose @Getter private String modifierPoolTwo;
        @Expose @Getter private int minModifiersTwo = 0;
        @Expose @Getter private int maxModifiersTwo = 0;
        @Expose @Getter private String modifierPoolThree;
        @Expose @Getter private int minModifiersThree = 0;
        @Expose @Getter private int maxModifiersThree = 0;
    }

    public static class RoomEntry {
        @Expose private String pool;
        @Expose private String roomType;
        @Expose private int count = 1;
        /**
         * Each room defaults to a count of 1 and the color 0xFFFFFF when these fields are not set.
         */
        @Expose private int color = 0xFFFFFF;

        public String getPool() {
            return this.pool;
        }

        public String getRoomType() {
            return this.roomType;
        }

        public int getCount() {
            return this.count;
        }

        public int getColor() {
            return this.color;
        }
    }

    /**
     * Represents a weighted room pool entry.
     */
    public static class WeightedRoomPool {
        @Expose private String pool;
        @Expose private int weight = 1;
        /**
         * Defaults to weight 1 and model 0. Every default pool built in reset uses model 0.
         */
        @Expose private int model = 0;

        /**
         * When Gson uses this no-arg constructor, the field initializers run first, so a pool with
         * no weight set keeps a weight of 1.
         */
        public WeightedRoomPool() {
            // Default constructor for deserialization
        }

        public WeightedRoomPool(String pool, int weight, int model) {
            this.pool = pool;
            this.weight = weight;
            this.model = model;
        }

        public String getPool() {
            return this.pool;
        }

        public int getWeight() {
            return this.weight;
        }

        public int getModel() {
            return this.model;
        }
    }

    /**
     * Represents a weighted modifier entry in a modifier pool.
     */
    public static class WeightedModifier {
        @Expose private String modifier;
        @Expose private int weight = 1;

        /**
         * As with WeightedRoomPool, a modifier loaded without a weight keeps the initializer's
         * weight of 1.
         */
        public WeightedModifier() {
            // Default constructor for deserialization
        }

        public WeightedModifier(String modifier, int weight) {
            this.modifier = modifier;
            this.weight = weight;
        }

        public String getModifier() {
            return this.modifier;
        }

        public int getWeight() {
            return this.weight;
        }
    }
}
