/*
 * Adapts java.util.Random to the RandomSource interface, passing every call through to one wrapped
 * instance. The factories choose between a seed from the clock and a fixed seed, and setSeed can
 * restart the sequence later.
 */
package selnenor.vault.core.random;

import java.util.Random;

/**
 * A RandomSource backed by java.util.Random. Equal seeds give equal sequences.
 */
public class JavaRandom implements RandomSource {
	/**
	 * This field is protected so that subclasses such as ChunkRandom can reseed it and draw from
	 * the same instance.
	 */
	protected final Random random;

	protected JavaRandom(long seed) {
		this.random = new Random(seed);
	}

	/**
	 * The seed comes from System.nanoTime, so two runs will almost never repeat a sequence.
	 */
	public static JavaRandom ofNanoTime() {
		return new JavaRandom(System.nanoTime());
	}

	/**
	 * A fixed seed gives the same sequence on every run.
	 */
	public static JavaRandom ofInternal(long seed) {
		return new JavaRandom(seed);
	}

	/**
	 * Restarts the sequence exactly as if a new instance had been built with this seed.
	 */
	public void setSeed(long seed) {
		this.random.setSeed(seed);
	}

	@Override
	public long nextLong() {
		return this.random.nextLong();
	}

	@Override
	public int nextInt() {
		return this.random.nextInt();
	}

	@Override
	public int nextInt(int bound) {
		return this.random.nextInt(bound);
	}

	@Override
	public float nextFloat() {
		return this.random.nextFloat();
	}

	@Override
	public double nextDouble() {
		return this.random.nextDouble();
	}

	@Override
	public boolean nextBoolean() {
		return this.random.nextBoolean();
	}
}
