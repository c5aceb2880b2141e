/*
 * Builds the default ability tree saved as "skill/abilities". Each ability is a SpecializedSkill
 * whose choices are TieredSkills, and each TieredSkill holds one or more ability objects as its
 * tiers. The SkillTreeConfig base writes this tree to JSON on reset and parses it back on get().
 * getAbilityById searches that parsed tree.
 */
package selnenor.vault.config.skill;

import selnenor.vault.init.ModAbilities;
import selnenor.vault.skill.ability.effect.ArcaneAbility;
import selnenor.vault.skill.ability.effect.ArcanePrismAbility;
import selnenor.vault.skill.ability.effect.ArcaneRailAbility;
import selnenor.vault.skill.ability.effect.BonkLuckyStrikeAbility;
import selnenor.vault.skill.ability.effect.ChainLightningAbility;
import selnenor.vault.skill.ability.effect.ChargedBoltsAbility;
import selnenor.vault.skill.ability.effect.EarthquakeAbility;
import selnenor.vault.skill.ability.effect.EarthquakeSingularityAbility;
import selnenor.vault.skill.ability.effect.EarthquakeTremorAbility;
import selnenor.vault.skill.ability.effect.GhostWalkSpiritAbility;
import selnenor.vault.skill.ability.effect.GrenadeAbility;
import selnenor.vault.skill.ability.effect.LifeTapAbility;
import selnenor.vault.skill.ability.effect.LightningOrbsAbility;
import selnenor.vault.skill.ability.effect.ManaBarrierAbility;
import selnenor.vault.skill.ability.effect.NecromancyAbility;
import selnenor.vault.skill.ability.effect.NovaSpeedAbility;
import selnenor.vault.skill.ability.effect.spi.HunterAbility;
import selnenor.vault.skill.base.LearnableSkill;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.tree.AbilityTree;

import java.util.Optional;

/**
 * The ability tree: one specialized skill per ability, its specializations tiered.
 */
public class AbilitiesConfig extends SkillTreeConfig<AbilityTree> {
	/** The frost nova that the lucky frost nova etching casts. */
	public static final String NOVA_SLOW = "Nova_Slow";

	/**
	 * Passing AbilityTree.class lets the base class reject JSON that parses to some other kind of
	 * tree.
	 */
	public AbilitiesConfig() {
		super(AbilityTree.class);
	}

	@Override
	public String getName() {
		return "skill/abilities";
	}

	/**
	 * Returns empty when the stored JSON does not parse to an AbilityTree, as well as when the
	 * tree has no skill with that id.
	 */
	public Optional<Skill> getAbilityById(String id) {
		return this.get().flatMap(tree -> tree.getForId(id));
	}

	@Override
	protected AbilityTree createDefaultTree() {
		// Every ability object begins with the same three arguments (0, 1, 1), followed by numbers
		// whose meaning is set by that class's constructor. The Arcane base specialization lists
		// three objects, so it has three tiers that differ only in the sixth argument (0.5, 0.6,
		// 0.7). Every other specialization has a single tier. The nova ability's only
		// specialization takes NOVA_SLOW as its id.
		return new AbilityTree(
			ability(ModAbilities.ARCANE,
				tiers(ModAbilities.ARCANE_BASE, new ArcaneAbility(0, 1, 1, 100, 20.0F, 0.5F, 16.0F), new ArcaneAbility(0, 1, 1, 100, 20.0F, 0.6F, 16.0F), new ArcaneAbility(0, 1, 1, 100, 20.0F, 0.7F, 16.0F)),
				tiers(ModAbilities.ARCANE_RAIL, new ArcaneRailAbility(0, 1, 1, 200, 25.0F, 0.8F, 1.2F)),
				tiers(ModAbilities.ARCANE_PRISM, new ArcanePrismAbility(0, 1, 1, 400, 40.0F, 0.3F, 24.0F, 6.0F, 100, 20, 1.0F, 5))),
			ability(ModAbilities.CHAIN_LIGHTNING,
				tiers(ModAbilities.CHAIN_LIGHTNING_BASE, new ChainLightningAbility(0, 1, 1, 100, 20.0F, 1.0F, 1.0F, 2.0F, 24.0F, 4.0F)),
				tiers(ModAbilities.CHAIN_LIGHTNING_CHARGED_BOLTS, new ChargedBoltsAbility(0, 1, 1, 100, 20.0F, 1.0F, 1.0F, 1.0F, 16.0F, 3.0F, 3, 90.0F, 1, 0.5F)),
				tiers(ModAbilities.CHAIN_LIGHTNING_ORBS, new LightningOrbsAbility(0, 1, 1, 200, 30.0F, 1.0F, 1.0F, 1.0F, 16.0F, 4.0F, 40, 0.5F, 1.1F))),
			ability(ModAbilities.GRENADE, tiers(ModAbilities.GRENADE_BASE, new GrenadeAbility(0, 1, 1, 200, 25.0F, 1.0F, 3.0F, 40, 1.0F))),
			ability(ModAbilities.NOVA, tiers(NOVA_SLOW, new NovaSpeedAbility(0, 1, 1, 200, 20.0F, 4.0F, 60, 1))),
			ability(ModAbilities.BATTLE_CRY, tiers(ModAbilities.BATTLE_CRY_LUCKY_STRIKE, new BonkLuckyStrikeAbility(0, 1, 1, 400, 30.0F, 5, 600, 3, 0.2F))),
			ability(ModAbilities.IMPLODE, tiers(ModAbilities.IMPLODE_LIFE_TAP, new LifeTapAbility(0, 1, 1, 300, 6.0F, 0.25F, 2.0))),
			ability(ModAbilities.EARTHQUAKE,
				tiers(ModAbilities.EARTHQUAKE_BASE, new EarthquakeAbility(0, 1, 1, 300, 30.0F, 5.0F, 1.0F, 1.0F, 0, 2, 20, 0.0F, 0.0F)),
				tiers(ModAbilities.EARTHQUAKE_SINGULARITY, new EarthquakeSingularityAbility(0, 1, 1, 300, 30.0F, 5.0F, 1.0F, 1.0F, 0, 1, 20, 0.0F, 0.0F, 0.5F)),
				tiers(ModAbilities.EARTHQUAKE_TREMOR, new EarthquakeTremorAbility(0, 1, 1, 300, 30.0F, 5.0F, 1.0F, 1.0F, 0, 1, 20, 0.0F, 0.0F, 1.0F, 40))),
			ability(ModAbilities.GHOST_WALK, tiers(ModAbilities.GHOST_WALK_SPIRIT_WALK, new GhostWalkSpiritAbility(0, 1, 1, 300, 25.0F, 200))),
			ability(ModAbilities.MANA_BARRIER, tiers(ModAbilities.MANA_BARRIER_BASE, new ManaBarrierAbility(0, 1, 1, 600, 30.0F, 3, 200))),
			ability(ModAbilities.HUNTER, tiers(ModAbilities.HUNTER_BASE, new HunterAbility(0, 1, 1, 400, 20.0F, 12.0F, 0xFFC832))),
			ability(ModAbilities.NECROMANCY, tiers(ModAbilities.NECROMANCY_BASE, new NecromancyAbility(0, 1, 1, 200, 30.0F, 400, 0.5F, 2.0F, 0.5F, 0.32F, 1.0F, 0.5F, 0.1F, 1.0F)))
		);
	}

	/**
	 * The display name is the id with underscores turned into spaces, so an id such as
	 * "Chain_Lightning" would be shown as "Chain Lightning". The given specializations become this
	 * ability's choices.
	 */
	private static SpecializedSkill ability(String id, TieredSkill... specializations) {
		return new SpecializedSkill(id, id.replace('_', ' '), specializations);
	}

	/**
	 * Uses the same naming rule as ability(). The learnable skills are handed to TieredSkill in
	 * the order they are written.
	 */
	private static TieredSkill tiers(String id, LearnableSkill... tiers) {
		return new TieredSkill(id, id.replace('_', ' '), tiers);
	}
}
