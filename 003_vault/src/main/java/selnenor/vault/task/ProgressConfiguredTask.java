/*
 * Gives a configured task a counter: completion is the counter's completion, and attaching
 * populates the counter before the children are attached. The counter is saved after the config
 * through TaskCounter.ADAPTER, so its concrete type is stored along with it.
 */
package selnenor.vault.task;

import com.google.gson.JsonObject;

import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.task.condition.TaskCondition;
import selnenor.vault.task.counter.TaskCounter;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * A configured task whose progress is a counter; complete when the counter is. An optional
 * condition says whether it can be given in a context.
 */
public abstract class ProgressConfiguredTask<V, C extends ConfiguredTask.Config> extends ConfiguredTask<C> {
	protected TaskCounter<V, ?> counter;
	protected TaskCondition condition;
	private final TaskCounter.Adapter<V> counterAdapter;

	@SuppressWarnings("unchecked")
	protected ProgressConfiguredTask(C config, TaskCounter.Adapter<V> counterAdapter) {
		// The default counter is the adapter's "target" type. orElseThrow fails construction if
		// that type is not registered, and the cast assumes its value type matches V.
		this(config, (TaskCounter<V, ?>) TaskCounter.ADAPTER.create("target").orElseThrow(), counterAdapter);
	}

	protected ProgressConfiguredTask(C config, TaskCounter<V, ?> counter, TaskCounter.Adapter<V> counterAdapter) {
		super(config);
		this.counter = counter;
		this.counterAdapter = counterAdapter;
	}

	public TaskCounter<V, ?> getCounter() {
		return this.counter;
	}

	public TaskCondition getCondition() {
		return this.condition;
	}

	@Override
	public boolean isCompleted() {
		return this.counter.isCompleted();
	}

	@Override
	public void onAttach(TaskContext context) {
		// A counter that was already populated keeps its target, since TargetTaskCounter rolls
		// only while its target is null.
		this.counter.populate(context);
		super.onAttach(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		TaskCounter.ADAPTER.writeBits(this.counter, buffer);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// Bits always hold a counter, so reading none makes orElseThrow fail the read.
		this.counter = (TaskCounter<V, ?>) TaskCounter.ADAPTER.readBits(buffer).orElseThrow();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			TaskCounter.ADAPTER.writeNbt(this.counter).ifPresent(tag -> nbt.m_128365_("counter", tag));
			return nbt;
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		// Unlike readBits, a missing or unreadable counter tag leaves the current counter in
		// place.
		TaskCounter.ADAPTER.readNbt(nbt.m_128423_("counter")).ifPresent(counter -> this.counter = (TaskCounter<V, ?>) counter);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			TaskCounter.ADAPTER.writeJson(this.counter).ifPresent(element -> json.add("counter", element));
			return json;
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		TaskCounter.ADAPTER.readJson(json.get("counter")).ifPresent(counter -> this.counter = (TaskCounter<V, ?>) counter);
	}
}
