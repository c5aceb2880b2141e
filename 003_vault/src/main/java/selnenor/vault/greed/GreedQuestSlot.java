/*
 * Records one quest offer through three flags, active, completed and abandoned, each set by
 * callers; nothing here keeps them mutually exclusive. A slot is available only with a quest id
 * and no flag set, and empty once completed or abandoned regardless of active. The bit stream
 * carries the id, both rolled numbers and the flags but never the task. NBT also stores the task,
 * and loading an active slot without one falls back to its configured quest's task when the trader
 * config is loaded.
 */
package selnenor.vault.greed;

import selnenor.vault.config.greed.GreedQuestEntry;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.task.Task;

import net.minecraft.nbt.CompoundTag;

/**
 * A greed quest offered to a player: the quest id, its rolled target and reputation reward, and
 * whether it is active (with its task), completed or abandoned. A completed or abandoned slot is
 * used up (empty). The task is saved with its progress; an active slot without one takes a fresh
 * copy of its quest's task.
 */
public class GreedQuestSlot {
	private String questId;
	private int rolledTarget;
	private int rolledReputationReward;
	private boolean active;
	private boolean completed;
	private boolean abandoned;
	private Task task;

	public GreedQuestSlot(String questId, int rolledTarget, int rolledReputationReward) {
		this.questId = questId;
		this.rolledTarget = rolledTarget;
		this.rolledReputationReward = rolledReputationReward;
	}

	public boolean isAvailable() {
		// E.g. a slot with a null quest id is never available, even with every flag false.
		return this.questId != null && !this.active && !this.completed && !this.abandoned;
	}

	public boolean isEmpty() {
		return this.completed || this.abandoned;
	}

	public boolean isActive() {
		return this.active;
	}

	public boolean isCompleted() {
		return this.completed;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setAbandoned(boolean abandoned) {
		this.abandoned = abandoned;
	}

	public String getQuestId() {
		return this.questId;
	}

	public void setQuestId(String questId) {
		this.questId = questId;
	}

	public int getRolledTarget() {
		return this.rolledTarget;
	}

	public void setRolledTarget(int rolledTarget) {
		this.rolledTarget = rolledTarget;
	}

	public int getRolledReputationReward() {
		return this.rolledReputationReward;
	}

	public void setRolledReputationReward(int rolledReputationReward) {
		this.rolledReputationReward = rolledReputationReward;
	}

	public Task getTask() {
		return this.task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	/**
	 * No task is written, so a slot from readBits always has a null task.
	 */
	public void writeBits(BitBuffer buffer) {
		Adapters.UTF_8.asNullable().writeBits(this.questId, buffer);
		Adapters.INT.writeBits(this.rolledTarget, buffer);
		Adapters.INT.writeBits(this.rolledReputationReward, buffer);
		buffer.writeBoolean(this.active);
		buffer.writeBoolean(this.completed);
		buffer.writeBoolean(this.abandoned);
	}

	public static GreedQuestSlot readBits(BitBuffer buffer) {
		// Arguments are evaluated left to right, so the target is read before the reward, matching
		// the write order.
		GreedQuestSlot slot = new GreedQuestSlot(Adapters.UTF_8.asNullable().readBits(buffer).orElse(null),
				Adapters.INT.readBits(buffer).orElse(0), Adapters.INT.readBits(buffer).orElse(0));
		slot.active = buffer.readBoolean();
		slot.completed = buffer.readBoolean();
		slot.abandoned = buffer.readBoolean();
		return slot;
	}

	public CompoundTag writeNbt() {
		CompoundTag nbt = new CompoundTag();
		if (this.questId != null) nbt.m_128359_("questId", this.questId);
		nbt.m_128405_("rolledTarget", this.rolledTarget);
		nbt.m_128405_("rolledReputationReward", this.rolledReputationReward);
		nbt.m_128379_("active", this.active);
		nbt.m_128379_("completed", this.completed);
		nbt.m_128379_("abandoned", this.abandoned);
		// The task key is added only when the adapter yields a tag.
		Adapters.TASK.writeNbt(this.task).ifPresent(tag -> nbt.m_128365_("task", tag));
		return nbt;
	}

	public static GreedQuestSlot readNbt(CompoundTag nbt) {
		GreedQuestSlot slot = new GreedQuestSlot(nbt.m_128441_("questId") ? nbt.m_128461_("questId") : null,
				nbt.m_128451_("rolledTarget"), nbt.m_128451_("rolledReputationReward"));
		slot.active = nbt.m_128471_("active");
		slot.completed = nbt.m_128471_("completed");
		slot.abandoned = nbt.m_128471_("abandoned");
		// An empty result from the adapter leaves the task null, which the fallback below may
		// fill.
		Adapters.TASK.readNbt(nbt.m_128423_("task")).ifPresent(slot::setTask);
		// The GREED_TRADER null check lets loading run before configs exist, leaving an active
		// slot without a task.
		if (slot.active && slot.task == null && ModConfigs.GREED_TRADER != null) {
			GreedQuestEntry entry = ModConfigs.GREED_TRADER.getQuestById(slot.questId);
			// An unknown quest id or an entry without a task also leaves the task null.
			if (entry != null && entry.getTask() != null) {
				slot.setTask(entry.getTask().copy());
			}
		}
		return slot;
	}
}
