/*
 * Turns a chaos crystal's stored task and level into a chaos objective for the vault being
 * configured. The crystal's fields add the task and level keys to the base objective's registry.
 * configure reads these fields, appends one new objective to the vault's objective list, and
 * writes the list back.
 */
package selnenor.vault.item.crystal.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.ChaosObjective;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.task.Task;

/**
 * Chaos: the vault runs a copy of the crystal's task (a chaos task chain) drawn for its level.
 */
public class ChaosCrystalObjective extends CrystalObjective {
	public static final FieldRegistry FIELDS = CrystalObjective.FIELDS.merge(new FieldRegistry());

	/**
	 * The task field is also where the objective's work comes from; without it, configure adds
	 * nothing.
	 */
	public static final FieldKey<Task> TASK = FieldKey.of("task", Task.class).with(Version.v1_0, Adapters.TASK, DISK.all()).register(FIELDS);
	public static final FieldKey<Integer> LEVEL = FieldKey.of("level", Integer.class).with(Version.v1_0, Adapters.INT, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	@Override
	public void configure(Vault vault, RandomSource random) {
		// With no task stored, the vault's objectives stay exactly as they were.
		this.ifPresent(TASK, task -> {
			Objectives objectives = vault.getOr(Vault.OBJECTIVES, new Objectives());
			// The objective gets a copy of the task, not the crystal's own instance; a missing
			// level counts as 0.
			objectives.add(new ChaosObjective(task.copy(), this.getOr(LEVEL, 0)));
			vault.set(Vault.OBJECTIVES, objectives);
		});
	}
}
