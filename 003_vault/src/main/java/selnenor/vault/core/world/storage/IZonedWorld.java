package selnenor.vault.core.world.storage;

import net.minecraft.world.level.Level;

/**
 * A world whose zones may refuse block changes. Code that must change blocks whatever the zones
 * say runs with the bypass on.
 */
public interface IZonedWorld {
	ThreadLocal<Boolean> BYPASS = ThreadLocal.withInitial(() -> false);

	static boolean isBypassing() {
		return BYPASS.get();
	}

	/**
	 * Runs the action with the zone bypass set as given, then restores the previous setting.
	 */
	static void runWithBypass(Level world, boolean bypass, Runnable action) {
		boolean previous = BYPASS.get();
		BYPASS.set(bypass);
		try {
			action.run();
		} finally {
			BYPASS.set(previous);
		}
	}
}
