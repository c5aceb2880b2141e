package selnenor.vault.core.random;

/**
 * The mod's own source of random numbers, independent of the game's.
 */
public interface RandomSource {
	long nextLong();

	int nextInt();

	/**
	 * A value from 0 (inclusive) to bound (exclusive).
	 */
	int nextInt(int bound);

	float nextFloat();

	double nextDouble();

	boolean nextBoolean();
}
