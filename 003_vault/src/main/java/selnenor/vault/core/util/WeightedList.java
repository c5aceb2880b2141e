package selnenor.vault.core.util;

import selnenor.vault.core.random.RandomSource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.DoubleSupplier;

/**
 * Entries with weights, in insertion order. A draw picks an entry with chance weight / total;
 * entries with a weight of 0 or less are never drawn.
 */
public class WeightedList<T> extends LinkedHashMap<T, Double> {
	public static <T> WeightedList<T> empty() {
		return new WeightedList<>();
	}

	/**
	 * Adding an entry that is already present adds to its weight.
	 */
	public WeightedList<T> add(T value, double weight) {
		this.merge(value, weight, Double::sum);
		return this;
	}

	private double getTotalWeight() {
		return this.values().stream().mapToDouble(w -> Math.max(0.0D, w)).sum();
	}

	public Optional<T> getRandom(RandomSource random) {
		return this.pick(random::nextDouble);
	}

	public Optional<T> getRandom(Random random) {
		return this.pick(random::nextDouble);
	}

	public Optional<T> getRandom() {
		return this.getRandom(ThreadLocalRandom.current());
	}

	private Optional<T> pick(DoubleSupplier roll) {
		double total = this.getTotalWeight();
		if (total <= 0.0D) {
			return Optional.empty();
		}

		double left = roll.getAsDouble() * total;
		T last = null;
		for (Map.Entry<T, Double> entry : this.entrySet()) {
			if (entry.getValue() <= 0.0D) {
				continue;
			}
			last = entry.getKey();
			left -= entry.getValue();
			if (left < 0.0D) {
				return Optional.ofNullable(last);
			}
		}
		// Rounding can leave a tiny rest; it belongs to the last drawable entry.
		return Optional.ofNullable(last);
	}
}
