/*
 * Tracks a player's quest progress as a float per quest id, a set of completed ids and a sky vault
 * world flag, and converts all three to and from a compound tag. addProgress caps progress at the
 * target and records completion the first time the target is reached; later calls for a completed
 * quest change nothing.
 */
package selnenor.vault.quest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * A player's quest progress: progress per quest id, the completed quests, and whether the player
 * plays a sky vault world (which picks the sky quest list).
 */
public class QuestState {
	private final Map<String, Float> progress = new HashMap<>();
	private final Set<String> completed = new HashSet<>();
	private boolean skyVaultWorld;

	public boolean isSkyVaultWorld() {
		return this.skyVaultWorld;
	}

	public void setSkyVaultWorld(boolean skyVaultWorld) {
		this.skyVaultWorld = skyVaultWorld;
	}

	public float getProgress(String questId) {
		// A quest that has never made progress reads as 0.
		return this.progress.getOrDefault(questId, 0.0F);
	}

	public boolean isCompleted(String questId) {
		return this.completed.contains(questId);
	}

	/** Adds progress toward the target; returns true when this completes the quest. */
	public boolean addProgress(String questId, float amount, float target) {
		if (this.completed.contains(questId)) {
			return false;
		}
		// Capped so stored progress never exceeds the target; for example 7 plus 5 toward a target
		// of 10 stores 10 and completes the quest.
		float value = Math.min(target, this.getProgress(questId) + amount);
		this.progress.put(questId, value);
		// Completed quests already returned above, so a true result here means the quest has just
		// been completed for the first time.
		return value >= target && this.completed.add(questId);
	}

	public CompoundTag serializeNBT() {
		CompoundTag tag = new CompoundTag();
		CompoundTag progressTag = new CompoundTag();
		this.progress.forEach(progressTag::m_128350_);
		tag.m_128365_("progress", progressTag);
		ListTag completedTag = new ListTag();
		this.completed.forEach(id -> completedTag.add(StringTag.m_129297_(id)));
		tag.m_128365_("completed", completedTag);
		tag.m_128379_("skyVaultWorld", this.skyVaultWorld);
		return tag;
	}

	public static QuestState fromNbt(CompoundTag tag) {
		QuestState state = new QuestState();
		CompoundTag progressTag = tag.m_128469_("progress");
		// Each key of the progress compound is a quest id whose float is read back into the map.
		progressTag.m_128431_().forEach(id -> state.progress.put(id, progressTag.m_128457_(id)));
		ListTag completedTag = tag.m_128437_("completed", 8);
		for (int i = 0; i < completedTag.size(); i++) {
			state.completed.add(completedTag.m_128778_(i));
		}
		state.skyVaultWorld = tag.m_128471_("skyVaultWorld");
		return state;
	}
}
