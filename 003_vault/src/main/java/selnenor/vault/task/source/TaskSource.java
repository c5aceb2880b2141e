package selnenor.vault.task.source;

import selnenor.vault.core.random.RandomSource;

/**
 * Who a task is for; it also gives the task's randomness.
 */
public abstract class TaskSource {
	private final RandomSource random;

	protected TaskSource(RandomSource random) {
		this.random = random;
	}

	public RandomSource getRandom() {
		return this.random;
	}
}
