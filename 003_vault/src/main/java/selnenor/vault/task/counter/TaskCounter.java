package selnenor.vault.task.counter;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.world.roll.IntRoll;
import selnenor.vault.task.TaskContext;

import net.minecraft.nbt.CompoundTag;

/**
 * Counts a task's progress; the task is complete when the counter is. Known to {@link #ADAPTER}
 * by type id.
 */
public abstract class TaskCounter<V, C> implements ISerializable<CompoundTag, JsonObject> {
	public static final TypeSupplierAdapter<TaskCounter<?, ?>> ADAPTER = new TypeSupplierAdapter<TaskCounter<?, ?>>("type", false)
			.register("target", TargetTaskCounter.class, TargetTaskCounter::new);

	public static TaskCounter<Integer, ?> ofTargetInt(IntRoll target, TaskCounterPredicate predicate) {
		return new TargetTaskCounter<>(target, predicate);
	}

	public abstract C getConfig();

	/**
	 * Rolls what the counter needs (once).
	 */
	public abstract void populate(TaskContext context);

	public abstract void onAdd(int amount, TaskContext context);

	public abstract V getCurrent();

	public abstract boolean isCompleted();

	/**
	 * The kind of value a task's counter counts.
	 */
	public static final class Adapter<V> {
		public static final Adapter<Integer> INT = new Adapter<>();

		private Adapter() {
		}
	}
}
