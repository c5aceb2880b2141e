package selnenor.vault.task.counter;

/**
 * How a counter's value is held against its target.
 */
public enum TaskCounterPredicate {
	GREATER_OR_EQUAL_TO, GREATER_THAN, EQUAL_TO, LESS_THAN;

	public boolean test(int value, int target) {
		return switch (this) {
			case GREATER_OR_EQUAL_TO -> value >= target;
			case GREATER_THAN -> value > target;
			case EQUAL_TO -> value == target;
			case LESS_THAN -> value < target;
		};
	}
}
