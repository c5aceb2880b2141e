package selnenor.vault.quest.base;

import selnenor.vault.config.entry.DescriptionData;
import selnenor.vault.world.data.QuestStatesData;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * A quest of the quest book: progress toward {@link #targetProgress} is kept per player in
 * {@link QuestStatesData}; reaching it completes the quest and pays its reward.
 */
public abstract class Quest {
	protected final String type;
	protected final String id;
	protected final String name;
	protected final DescriptionData descriptionData;
	protected final ResourceLocation icon;
	protected final ResourceLocation targetId;
	protected final float targetProgress;
	protected final String unlockedBy;
	protected final QuestReward reward;

	protected Quest(String type, String id, String name, DescriptionData descriptionData, ResourceLocation icon, ResourceLocation targetId,
	                float targetProgress, String unlockedBy, QuestReward reward) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.descriptionData = descriptionData;
		this.icon = icon;
		this.targetId = targetId;
		this.targetProgress = targetProgress;
		this.unlockedBy = unlockedBy;
		this.reward = reward;
	}

	public String getType() {
		return this.type;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public float getTargetProgress() {
		return this.targetProgress;
	}

	/** Adds progress for the player, unless the quest is still locked behind another; completing it pays the reward. */
	public void progress(ServerPlayer player, float amount) {
		QuestStatesData data = QuestStatesData.get(player.m_183503_());
		if (this.unlockedBy != null && !this.unlockedBy.isEmpty() && !data.getState(player).isCompleted(this.unlockedBy)) {
			return;
		}
		if (data.addProgress(player, this.id, amount, this.targetProgress) && this.reward != null) {
			this.reward.apply(player);
		}
	}

	public abstract MutableComponent getTypeDescription();

	/** What completing a quest pays: vault experience. */
	public static class QuestReward {
		private final int vaultExp;

		public QuestReward(int vaultExp) {
			this.vaultExp = vaultExp;
		}

		public void apply(ServerPlayer player) {
			if (this.vaultExp > 0) {
				selnenor.vault.world.data.PlayerVaultStatsData.get(player.m_183503_()).addVaultExp(player, this.vaultExp);
			}
		}
	}
}
