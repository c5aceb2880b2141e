/*
 * Declares the bingo objective as plain data: one task under TASK and a per-player task map under
 * TASKS, both kept on disk and sent to clients. It adds no server-side behaviour beyond the base
 * objective's lifecycle.
 */
package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataMap;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.task.Task;

import java.util.UUID;
import java.util.function.Supplier;

/**
 * A bingo card of tasks (usually a {@link selnenor.vault.task.BingoTask}) shared by the vault's
 * players, or one card per player (TASKS) in a PvP vault.
 */
public class BingoObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("bingo", Objective.class).with(Version.v1_0, (Supplier<Objective>) BingoObjective::new);

	/**
	 * Merged with the base registry so CHILDREN is saved and synced alongside this type's own
	 * fields.
	 */
	public static final FieldRegistry FIELDS = Objective.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<Task> TASK = FieldKey.of("task", Task.class).with(Version.v1_0, Adapters.TASK, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<TaskMap> TASKS = FieldKey.of("tasks", TaskMap.class)
			.with(Version.v1_0, CompoundAdapter.of(TaskMap::new), DISK.all().or(CLIENT.all())).register(FIELDS);

	public BingoObjective() {
		// TASKS always starts as an empty map, while TASK stays unset until it is set elsewhere.
		this.set(TASKS, new TaskMap());
	}

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/** Cards by player. */
	public static class TaskMap extends DataMap<TaskMap, UUID, Task> {
		public TaskMap() {
			// Keys are written with the UUID adapter and each card with the task adapter.
			super(Adapters.UUID, Adapters.TASK);
		}
	}
}
