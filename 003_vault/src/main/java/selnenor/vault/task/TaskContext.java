package selnenor.vault.task;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.task.source.TaskSource;

/**
 * Where a task runs: the vault, who it is for (its source, which also gives its randomness) and
 * the level its pools are drawn for.
 */
public class TaskContext {
	private final Vault vault;
	private final TaskSource source;
	private final int level;

	public TaskContext(Vault vault, TaskSource source, int level) {
		this.vault = vault;
		this.source = source;
		this.level = level;
	}

	public Vault getVault() {
		return this.vault;
	}

	public TaskSource getSource() {
		return this.source;
	}

	public int getLevel() {
		return this.level;
	}
}
