/*
 * An integer counter whose config is a roll plus a predicate. populate rolls the target once from
 * the source's randomness, onAdd adds to the running count, and completion tests count against
 * target with the predicate. With no target yet, the counter is never complete. Bits and NBT carry
 * config, count and target, but JSON carries only the config.
 */
package selnenor.vault.task.counter;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.world.roll.IntRoll;
import selnenor.vault.task.TaskContext;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * Counts up to a target rolled from its config when populated; complete when the count holds
 * the predicate against the target.
 */
public class TargetTaskCounter<V, C> extends TaskCounter<Integer, TargetTaskCounter.Config> {
	/**
	 * Used for the bits form only; NBT and JSON write name() and read with valueOf.
	 */
	private static final EnumAdapter<TaskCounterPredicate> PREDICATE = Adapters.ofEnum(TaskCounterPredicate.class, EnumAdapter.Mode.NAME);

	private Config config;
	private int current;
	/**
	 * Null until populated. It is boxed so that "not rolled yet" stays distinct from a target of
	 * 0.
	 */
	private Integer target;

	public TargetTaskCounter() {
		// The default needs a count of at least 1.
		this(IntRoll.ofConstant(1), TaskCounterPredicate.GREATER_OR_EQUAL_TO);
	}

	public TargetTaskCounter(IntRoll roll, TaskCounterPredicate predicate) {
		this.config = new Config(roll, predicate);
	}

	@Override
	public Config getConfig() {
		return this.config;
	}

	@Override
	public void populate(TaskContext context) {
		// Once rolled, the target stays fixed across later attaches and across any save that keeps
		// it.
		if (this.target == null) {
			this.target = this.config.generateCount(context.getSource().getRandom());
		}
	}

	@Override
	public void onAdd(int amount, TaskContext context) {
		// The count is not clamped and can pass the target. With EQUAL_TO and a target of 3, the
		// third add completes the counter and a fourth makes it incomplete again.
		this.current += amount;
	}

	@Override
	public Integer getCurrent() {
		return this.current;
	}

	public Integer getTarget() {
		return this.target;
	}

	@Override
	public boolean isCompleted() {
		return this.target != null && this.config.predicate.test(this.current, this.target);
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		// Only the roll's min and max are saved, and readBits rebuilds it as a uniform roll, so a
		// constant roll of 1 comes back as uniform 1 to 1.
		buffer.writeInt(this.config.roll.getMin());
		buffer.writeInt(this.config.roll.getMax());
		PREDICATE.writeBits(this.config.predicate, buffer);
		buffer.writeInt(this.current);
		// A flag bit tells readBits whether one more int for the target follows.
		buffer.writeBoolean(this.target != null);
		if (this.target != null) buffer.writeInt(this.target);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.config = new Config(IntRoll.ofUniform(buffer.readInt(), buffer.readInt()), PREDICATE.readBits(buffer).orElseThrow());
		this.current = buffer.readInt();
		this.target = buffer.readBoolean() ? buffer.readInt() : null;
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128405_("min", this.config.roll.getMin());
		nbt.m_128405_("max", this.config.roll.getMax());
		nbt.m_128359_("predicate", this.config.predicate.name());
		nbt.m_128405_("current", this.current);
		if (this.target != null) nbt.m_128405_("target", this.target);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.config = new Config(IntRoll.ofUniform(nbt.m_128451_("min"), nbt.m_128451_("max")), TaskCounterPredicate.valueOf(nbt.m_128461_("predicate")));
		this.current = nbt.m_128451_("current");
		this.target = nbt.m_128441_("target") ? nbt.m_128451_("target") : null;
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		json.addProperty("min", this.config.roll.getMin());
		json.addProperty("max", this.config.roll.getMax());
		json.addProperty("predicate", this.config.predicate.name());
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.config = new Config(IntRoll.ofUniform(json.get("min").getAsInt(), json.get("max").getAsInt()), TaskCounterPredicate.valueOf(json.get("predicate").getAsString()));
	}

	public static class Config {
		private final IntRoll roll;
		private final TaskCounterPredicate predicate;

		public Config(IntRoll roll, TaskCounterPredicate predicate) {
			this.roll = roll;
			this.predicate = predicate;
		}

		/**
		 * Draws one value from the roll with the given randomness; populate stores it as the
		 * target.
		 */
		public Integer generateCount(RandomSource random) {
			return this.roll.get(random);
		}
	}
}
