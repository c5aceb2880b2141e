package selnenor.vault.config.greed;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads from "greed/greed". Holds the reputation needed for each Greed tier and the damage and
 * coin phases of the Greedy Vessel.
 */
public class GreedConfig extends Config {

    // Reputation thresholds for each Greed tier (tier 0 = no Greed, threshold 0)
    @Expose private Map<Integer, Integer> tierThresholds;

    // Vessel configuration
    @Expose private VesselConfig vessel;

    @Override
    public String getName() {
        return "greed/greed";
    }

    @Override
    protected void reset() {
        this.tierThresholds = new LinkedHashMap<>();
        // Tier 0 keeps an explicit threshold of 0, so it never falls through to the scaling
        // formula below.
        this.tierThresholds.put(0, 0);     // No Greed available
        this.tierThresholds.put(1, 50);
        this.tierThresholds.put(2, 100);
        this.tierThresholds.put(3, 200);

        this.vessel = new VesselConfig();
        this.vessel.phases = new ArrayList<>();
        // Phases are listed in ascending damageGoal order. Each later phase needs a larger goal
        // and pays more coins per minute.
        this.vessel.phases.add(new PhaseEntry(25000, 1));
        this.vessel.phases.add(new PhaseEntry(50000, 2));
        this.vessel.phases.add(new PhaseEntry(100000, 5));
        this.vessel.phases.add(new PhaseEntry(200000, 10));
    }

    /**
     * Gets the reputation required to access trials at the given Greed tier.
     * @param greedTier The Greed tier. 0 means no Greed.
     * @return The reputation threshold required.
     */
    public int getReputationThreshold(int greedTier) {
        if (this.tierThresholds.containsKey(greedTier)) {
            return this.tierThresholds.get(greedTier);
        }
        // For tiers beyond configured thresholds, scale linearly
        int lastDefinedTier = this.tierThresholds.keySet().stream()
                .mapToInt(Integer::intValue)
                .max()
                .orElse(0);
        int lastDefinedThreshold = this.tierThresholds.getOrDefault(lastDefinedTier, 0);
        int tiersAboveLast = greedTier - lastDefinedTier;
        return lastDefinedThreshold + (tiersAboveLast * 100);
    }

    /**
     * Checks if a player with the given reputation can access trials at the given Greed tier.
     * @param greedTier The Greed tier to check.
     * @param reputation The player's current reputation.
     * @return True if the player has sufficient reputation.
     */
    public boolean canAccessTrial(int greedTier, int reputation) {
        return reputation >= getReputationThreshold(greedTier);
    }

    public Map<Integer, Integer> getTierThresholds() {
        // This is a read-only view of the live map, so it shows any later changes to it.
        return Collections.unmodifiableMap(this.tierThresholds);
    }

    public VesselConfig getVessel() {
        return this.vessel;
    }

    public List<PhaseEntry> getVesselPhases() {
        return this.vessel != null ? this.vessel.phases : Collections.emptyList();
    }

    /**
     * Configuration for the Greedy Vessel.
     */
    public static class VesselConfig {
        @Expose private List<PhaseEntry> phases;

        public List<PhaseEntry> getPhases() {
            return this.phases != null ? this.phases : Collections.emptyList();
        }
    }

    /**
     * Represents a phase in the Greedy Vessel progression.
     */
    public static class PhaseEntry {
        @Expose private int damageGoal;
        @Expose private int coinsPerMinute;

        public PhaseEntry() {
        }

        public PhaseEntry(int damageGoal, int coinsPerMinute) {
            this.damageGoal = damageGoal;
            this.coinsPerMinute = coinsPerMinute;
        }

        public int getDamageGoal() {
            return this.damageGoal;
        }

        public int getCoinsPerMinute() {
            return this.coinsPerMinute;
        }
    }
}
