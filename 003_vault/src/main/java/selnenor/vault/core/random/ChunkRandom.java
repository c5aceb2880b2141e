package selnenor.vault.core.random;

/**
 * A random that is re-seeded per position, so the same world seed, position and salt always give
 * the same sequence.
 */
public class ChunkRandom extends JavaRandom {
	protected ChunkRandom(long seed) {
		super(seed);
	}

	/**
	 * Any starting seed; callers seed it before use.
	 */
	public static ChunkRandom any() {
		return new ChunkRandom(0L);
	}

	public void setBlockSeed(long worldSeed, int x, int y, int z, long salt) {
		long seed = worldSeed + salt;
		seed = seed * 341873128712L + x;
		seed = seed * 132897987541L + y;
		seed = seed * 42317861L + z;
		this.setSeed(seed);
	}
}
