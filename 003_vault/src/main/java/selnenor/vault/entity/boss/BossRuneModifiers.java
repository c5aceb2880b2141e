package selnenor.vault.entity.boss;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.BossEvent;

/**
 * What the runes offered for a boss add to it: extra health and damage (fractions, 0.1 = +10%),
 * ability haste stacks, and the abilities a fight grants.
 */
public class BossRuneModifiers {
	private double healthPercent;
	private double damagePercent;
	private int abilityHaste;
	private ShieldAbilitySettings shieldAbility;
	private WaveBlastAbilitySettings waveBlastAbility;
	private ReviveAbilitySettings reviveAbility;

	/** The boss shields itself now and then. */
	public record ShieldAbilitySettings(int cooldownTicks, int durationTicks, BossEvent.BossBarColor barColor, float particleRadius, double cooldownReductionPerHaste) {
	}

	/** The boss sends out damaging waves. */
	public record WaveBlastAbilitySettings(int cooldownTicks, float radius, float damageMultiplier, double cooldownReductionPerHaste, float knockbackStrength) {
	}

	public record ReviveAbilitySettings(int reviveCount, float healthPercent, int invulnerabilityTicks) {
	}

	public BossRuneModifiers() {
	}

	public BossRuneModifiers(double healthPercent, double damagePercent, int abilityHaste) {
		this.healthPercent = healthPercent;
		this.damagePercent = damagePercent;
		this.abilityHaste = abilityHaste;
	}

	public double getHealthPercent() {
		return this.healthPercent;
	}

	public double getDamagePercent() {
		return this.damagePercent;
	}

	public int getAbilityHaste() {
		return this.abilityHaste;
	}

	public Optional<ShieldAbilitySettings> getShieldAbility() {
		return Optional.ofNullable(this.shieldAbility);
	}

	public Optional<WaveBlastAbilitySettings> getWaveBlastAbility() {
		return Optional.ofNullable(this.waveBlastAbility);
	}

	public Optional<ReviveAbilitySettings> getReviveAbility() {
		return Optional.ofNullable(this.reviveAbility);
	}

	/** The abilities the fight grants (null for none). */
	public void setAbilities(ShieldAbilitySettings shield, WaveBlastAbilitySettings waveBlast, ReviveAbilitySettings revive) {
		this.shieldAbility = shield;
		this.waveBlastAbility = waveBlast;
		this.reviveAbility = revive;
	}

	public boolean isEmpty() {
		return this.healthPercent == 0 && this.damagePercent == 0 && this.abilityHaste == 0;
	}

	/**
	 * Adds another rune's health, damage and haste to these; the abilities it grants replace these.
	 */
	public void add(BossRuneModifiers other) {
		this.healthPercent += other.healthPercent;
		this.damagePercent += other.damagePercent;
		this.abilityHaste += other.abilityHaste;
		other.getShieldAbility().ifPresent(shield -> this.shieldAbility = shield);
		other.getWaveBlastAbility().ifPresent(waveBlast -> this.waveBlastAbility = waveBlast);
		other.getReviveAbility().ifPresent(revive -> this.reviveAbility = revive);
	}

	public CompoundTag toNbt() {
		CompoundTag tag = new CompoundTag();
		tag.m_128347_("HealthPercent", this.healthPercent);
		tag.m_128347_("DamagePercent", this.damagePercent);
		tag.m_128405_("AbilityHaste", this.abilityHaste);
		return tag;
	}

	public static BossRuneModifiers fromNbt(CompoundTag tag) {
		return new BossRuneModifiers(tag.m_128459_("HealthPercent"), tag.m_128459_("DamagePercent"), tag.m_128451_("AbilityHaste"));
	}
}
