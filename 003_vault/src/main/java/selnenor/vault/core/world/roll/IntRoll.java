package selnenor.vault.core.world.roll;

import selnenor.vault.core.random.RandomSource;

/**
 * An int rolled uniformly from min to max, both included (equal for a constant).
 */
public class IntRoll {
	private final int min;
	private final int max;

	protected IntRoll(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public static IntRoll ofConstant(int value) {
		return new IntRoll(value, value);
	}

	public static IntRoll ofUniform(int min, int max) {
		return new IntRoll(min, max);
	}

	public int getMin() {
		return this.min;
	}

	public int getMax() {
		return this.max;
	}

	public int get(RandomSource random) {
		return this.min >= this.max ? this.min : this.min + random.nextInt(this.max - this.min + 1);
	}
}
