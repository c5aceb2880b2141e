/*
 * Drives one task through its server lifecycle. initServer builds a TaskContext and attaches the
 * task, tickServer ticks it and marks the vault finished once a chaos chain completes, and
 * releaseServer detaches it. The context is kept between these calls, so ticking does nothing
 * until initServer has run.
 */
package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Completion;
import selnenor.vault.core.vault.stat.StatCollector;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.task.ChaosTask;
import selnenor.vault.task.Task;
import selnenor.vault.task.TaskContext;
import selnenor.vault.task.source.EntityTaskSource;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Runs a task (a chaos task chain) for the vault's players: attached when the vault starts,
 * ticked with it, drawn for the vault's LEVEL.
 */
public class ChaosObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("chaos", Objective.class).with(Version.v1_0, (Supplier<Objective>) ChaosObjective::new);

	public static final FieldRegistry FIELDS = Objective.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<Task> TASK = FieldKey.of("task", Task.class).with(Version.v1_0, Adapters.TASK, DISK.all().or(CLIENT.all())).register(FIELDS);
	/**
	 * Stored on disk only, so clients never receive the level.
	 */
	public static final FieldKey<Integer> LEVEL = FieldKey.of("level", Integer.class).with(Version.v1_0, Adapters.INT_SEGMENTED_7, DISK.all()).register(FIELDS);

	private TaskContext context;

	public ChaosObjective() {
	}

	public ChaosObjective(Task task, int level) {
		// The no-argument constructor leaves both fields unset; LEVEL then falls back to 0 when
		// the context is built.
		this.set(TASK, task).set(LEVEL, level);
	}

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	@Override
	public void initServer(VirtualWorld world, Vault vault) {
		// A set, so an owner who is also a listener counts once.
		Set<UUID> players = new HashSet<>();
		vault.ifPresent(Vault.OWNER, players::add);
		vault.ifPresent(Vault.LISTENERS, listeners -> listeners.getAll().forEach(listener -> players.add(listener.getId())));
		// With a SEED the task source's random draws can be repeated; without one they depend on
		// the start time.
		JavaRandom random = vault.has(Vault.SEED) ? JavaRandom.ofInternal(vault.get(Vault.SEED)) : JavaRandom.ofNanoTime();
		this.context = new TaskContext(vault, new EntityTaskSource(random, players), this.getOr(LEVEL, 0));
		this.ifPresent(TASK, task -> task.onAttach(this.context));
		super.initServer(world, vault);
	}

	@Override
	public void tickServer(VirtualWorld world, Vault vault) {
		if (this.context != null) {
			this.ifPresent(TASK, task -> task.onTick(this.context));
			// The finished chain completes the vault for its players.
			if (this.get(TASK) instanceof ChaosTask chaos && chaos.areAllCompleted() && !vault.has(Vault.FINISHED)) {
				vault.ifPresent(Vault.STATS, stats -> stats.getMap().values().forEach(stat -> stat.set(StatCollector.COMPLETION, Completion.COMPLETED)));
				vault.set(Vault.FINISHED);
			}
		}
		super.tickServer(world, vault);
	}

	@Override
	public void releaseServer() {
		// Detached before the base call releases event listeners and children.
		this.ifPresent(TASK, Task::onDetach);
		super.releaseServer();
	}
}
