/*
 * Holds one player's vault level, the experience toward the next level and several point pools,
 * saved to and loaded from a compound tag under fixed keys. addVaultExp adds experience and levels
 * up as many times as it covers, giving one skill point per level; the other pools change only
 * through their add, set and spend methods. The UUID is fixed at construction and is not written
 * to the tag.
 */
package selnenor.vault.skill;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * A player's vault level and points: vault experience raises the level (each level needs
 * {@link #getExpNeededToNextLevel()} and gives a skill point), plus prestige, expertise and
 * knowledge points.
 */
public class PlayerVaultStats implements INBTSerializable<CompoundTag> {
	private final UUID uuid;
	private int vaultLevel;
	private int exp;
	private int unspentSkillPoints;
	private int unspentPrestigePoints;
	private int totalSpentPrestigePoints;
	private int unspentExpertisePoints;
	private int unspentKnowledgePoints;

	public PlayerVaultStats(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID getUuid() {
		return this.uuid;
	}

	public int getVaultLevel() {
		return this.vaultLevel;
	}

	public int getExp() {
		return this.exp;
	}

	/** 1000 experience for the first level, 500 more for each level after. */
	public int getExpNeededToNextLevel() {
		// Level 0 needs 1000, level 1 needs 1500, level 2 needs 2000.
		return 1000 + this.vaultLevel * 500;
	}

	public void addVaultExp(MinecraftServer server, int amount) {
		// A negative amount counts as zero, so experience never drops here.
		this.exp += Math.max(0, amount);
		// Loops because one grant can cover several levels; for example at level 0 with 0 exp,
		// adding 3000 pays 1000 for level 1, then 1500 for level 2, and leaves 500 toward the 2000
		// needed next, with two skill points gained.
		while (this.exp >= this.getExpNeededToNextLevel()) {
			this.exp -= this.getExpNeededToNextLevel();
			this.vaultLevel++;
			this.unspentSkillPoints++;
		}
	}

	public int getUnspentSkillPoints() {
		return this.unspentSkillPoints;
	}

	public void spendSkillPoints(int points) {
		this.unspentSkillPoints -= points;
	}

	public int getUnspentPrestigePoints() {
		return this.unspentPrestigePoints;
	}

	/**
	 * Sets the unspent balance outright and leaves the spent total unchanged.
	 */
	public void setPrestigePoints(int points) {
		this.unspentPrestigePoints = points;
	}

	public int getTotalSpentPrestigePoints() {
		return this.totalSpentPrestigePoints;
	}

	public void spendPrestigePoints(int points) {
		// Moves points out of the unspent balance and into the running total of prestige points
		// spent.
		this.unspentPrestigePoints -= points;
		this.totalSpentPrestigePoints += points;
	}

	public int getUnspentExpertisePoints() {
		return this.unspentExpertisePoints;
	}

	public void addExpertisePoints(int points) {
		this.unspentExpertisePoints += points;
	}

	public int getUnspentKnowledgePoints() {
		return this.unspentKnowledgePoints;
	}

	public void addKnowledgePoints(int points) {
		this.unspentKnowledgePoints += points;
	}

	public void spendKnowledgePoints(MinecraftServer server, int points) {
		this.unspentKnowledgePoints -= points;
	}

	@Override
	public CompoundTag serializeNBT() {
		CompoundTag tag = new CompoundTag();
		tag.m_128405_("vaultLevel", this.vaultLevel);
		tag.m_128405_("exp", this.exp);
		tag.m_128405_("unspentSkillPts", this.unspentSkillPoints);
		tag.m_128405_("unspentPrestigePts", this.unspentPrestigePoints);
		tag.m_128405_("totalSpentPrestigePts", this.totalSpentPrestigePoints);
		tag.m_128405_("unspentExpertisePts", this.unspentExpertisePoints);
		tag.m_128405_("unspentKnowledgePts", this.unspentKnowledgePoints);
		return tag;
	}

	@Override
	public void deserializeNBT(CompoundTag tag) {
		// Keys must match the ones serializeNBT writes, or the value reads back as a different
		// field or not at all.
		this.vaultLevel = tag.m_128451_("vaultLevel");
		this.exp = tag.m_128451_("exp");
		this.unspentSkillPoints = tag.m_128451_("unspentSkillPts");
		this.unspentPrestigePoints = tag.m_128451_("unspentPrestigePts");
		this.totalSpentPrestigePoints = tag.m_128451_("totalSpentPrestigePts");
		this.unspentExpertisePoints = tag.m_128451_("unspentExpertisePts");
		this.unspentKnowledgePoints = tag.m_128451_("unspentKnowledgePts");
	}
}
