/*
 * Adds up a player's vault count, completions and experience across every snapshot from
 * VaultSnapshots that has an end vault. Each vault counts only if its STATS hold an entry for that
 * player.
 */
package selnenor.vault.core.vault.stat;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Completion;
import selnenor.vault.world.data.VaultSnapshots;

import java.util.UUID;

/**
 * A player's totals over the finished vaults kept as snapshots.
 */
public class StatTotals {
	private int vaults;
	private int completed;
	private int exp;

	/**
	 * Builds fresh totals on each call by scanning all snapshots; nothing is cached.
	 */
	public static StatTotals of(UUID player) {
		StatTotals totals = new StatTotals();
		for (VaultSnapshot snapshot : VaultSnapshots.getAll()) {
			if (snapshot.getEnd() != null) {
				totals.mergeVault(player, snapshot.getEnd());
			}
		}
		return totals;
	}

	/**
	 * Counts the vault if the player took part in it.
	 */
	public void mergeVault(UUID player, Vault vault) {
		StatsCollector stats = vault.get(Vault.STATS);
		StatCollector own = stats == null ? null : stats.get(player);
		// A vault without STATS, or without an entry for this player, adds nothing, not even to
		// the vault count.
		if (own == null) {
			return;
		}
		this.vaults++;
		// Only COMPLETED counts as a completion; an unset completion counts the vault but not as
		// completed.
		if (own.getCompletion() == Completion.COMPLETED) {
			this.completed++;
		}
		this.exp += own.getExp();
	}

	public int getVaults() {
		return this.vaults;
	}

	public int getCompleted() {
		return this.completed;
	}

	public int getExp() {
		return this.exp;
	}
}
