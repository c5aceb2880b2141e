/*
 * Holds a closed float range and draws a value from it; a constant is a range whose ends are
 * equal, and for one the random source is not touched at all.
 */
package selnenor.vault.core.world.roll;

import selnenor.vault.core.random.RandomSource;

/**
 * A float rolled uniformly between min and max (both equal for a constant).
 */
public class FloatRoll {
	private final float min;
	private final float max;

	protected FloatRoll(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public static FloatRoll ofConstant(float value) {
		return new FloatRoll(value, value);
	}

	public static FloatRoll ofUniform(float min, float max) {
		return new FloatRoll(min, max);
	}

	public float getMin() {
		return this.min;
	}

	public float getMax() {
		return this.max;
	}

	/**
	 * With min 2, max 5 and nextFloat giving 0.5, the result is 2 + 0.5 * 3 = 3.5.
	 */
	public float get(RandomSource random) {
		return this.min == this.max ? this.min : this.min + random.nextFloat() * (this.max - this.min);
	}
}
