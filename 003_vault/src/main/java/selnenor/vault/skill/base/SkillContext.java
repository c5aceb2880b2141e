package selnenor.vault.skill.base;

import selnenor.vault.skill.PlayerVaultStats;
import selnenor.vault.world.data.PlayerVaultStatsData;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who uses a skill (its source) and the points that learning and regretting spend: the level,
 * learn points, regret points and the additional (knowledge) learn points.
 */
public class SkillContext {
	private final Source source;
	private final int level;
	private int learnPoints;
	private int regretPoints;
	private int additionalLearnPoints;

	public SkillContext(Source source, int level, int learnPoints, int regretPoints, int additionalLearnPoints) {
		this.source = source;
		this.level = level;
		this.learnPoints = learnPoints;
		this.regretPoints = regretPoints;
		this.additionalLearnPoints = additionalLearnPoints;
	}

	/**
	 * The player as source, at the player's vault level, spending skill points.
	 */
	public static SkillContext of(ServerPlayer player) {
		PlayerVaultStats stats = PlayerVaultStatsData.get(player.m_183503_()).getVaultStats(player);
		return new SkillContext(new Source(player, null), stats.getVaultLevel(), stats.getUnspentSkillPoints(), 0, 0);
	}

	/**
	 * The player as source, at the player's vault level, spending prestige points and knowledge
	 * (the additional learn points). Prestige regrets are paid in vault gold, which the caller
	 * checks, so regret points do not limit them.
	 */
	public static SkillContext ofPrestige(ServerPlayer player) {
		PlayerVaultStats stats = PlayerVaultStatsData.get(player.m_183503_()).getVaultStats(player);
		return new SkillContext(new Source(player, null), stats.getVaultLevel(), stats.getUnspentPrestigePoints(), Integer.MAX_VALUE, stats.getUnspentKnowledgePoints());
	}

	/** The client player's prestige context (no points: the client only shows and ticks). */
	public static SkillContext ofPrestigeClient() {
		return new SkillContext(new Source(net.minecraft.client.Minecraft.m_91087_().f_91074_, null), 0, 0, 0, 0);
	}

	public Source getSource() {
		return this.source;
	}

	public int getLevel() {
		return this.level;
	}

	public int getLearnPoints() {
		return this.learnPoints;
	}

	public void setLearnPoints(int learnPoints) {
		this.learnPoints = learnPoints;
	}

	public int getRegretPoints() {
		return this.regretPoints;
	}

	public void setRegretPoints(int regretPoints) {
		this.regretPoints = regretPoints;
	}

	public int getAdditionalLearnPoints() {
		return this.additionalLearnPoints;
	}

	public void setAdditionalLearnPoints(int additionalLearnPoints) {
		this.additionalLearnPoints = additionalLearnPoints;
	}

	public SkillContext copy() {
		return new SkillContext(this.source, this.level, this.learnPoints, this.regretPoints, this.additionalLearnPoints);
	}

	/**
	 * The entity using the skill (if any) and the position it acts from (the entity's own when none
	 * is given).
	 */
	public record Source(Entity entity, Vec3 pos) {
		public <T> Optional<T> as(Class<T> type) {
			return type.isInstance(this.entity) ? Optional.of(type.cast(this.entity)) : Optional.empty();
		}

		public Optional<Vec3> getPos() {
			return this.pos != null ? Optional.of(this.pos) : Optional.ofNullable(this.entity).map(Entity::m_20182_);
		}
	}
}
