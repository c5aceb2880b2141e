package selnenor.vault.config.greed;

import com.google.gson.annotations.Expose;

import selnenor.vault.task.Task;

import java.util.Random;

/**
 * A greed quest the trader can offer: its task, the tiers it is offered at (a max tier of -1 means
 * no upper bound), its time limit in ticks, the reputation it pays (rolled between min and max),
 * its draw weight and how much its target grows per tier above the minimum (scalar).
 */
public class GreedQuestEntry {
	@Expose private String id;
	@Expose private String name;
	@Expose private String description;
	@Expose private int minTier;
	@Expose private int maxTier;
	@Expose private int timeLimitTicks;
	@Expose private int minReputation;
	@Expose private int maxReputation;
	@Expose private int weight;
	@Expose private double scalar;
	@Expose private Task task;

	public GreedQuestEntry(String id, String name, String description, int minTier, int maxTier, int timeLimitTicks,
	                       int minReputation, int maxReputation, int weight, double scalar, Task task) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.minTier = minTier;
		this.maxTier = maxTier;
		this.timeLimitTicks = timeLimitTicks;
		this.minReputation = minReputation;
		this.maxReputation = maxReputation;
		this.weight = weight;
		this.scalar = scalar;
		this.task = task;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public int getMinTier() {
		return this.minTier;
	}

	public int getTimeLimitTicks() {
		return this.timeLimitTicks;
	}

	public int getWeight() {
		return this.weight;
	}

	public double getScalar() {
		return this.scalar;
	}

	public Task getTask() {
		return this.task;
	}

	public boolean isEligibleForTier(int tier) {
		return tier >= this.minTier && (this.maxTier < 0 || tier <= this.maxTier);
	}

	public int rollReputationReward(Random random) {
		return this.minReputation + random.nextInt(Math.max(1, this.maxReputation - this.minReputation + 1));
	}
}
