/*
 * Builds the default talent tree saved as "skill/talents": three lightning talents, each with two
 * tiers. The SkillTreeConfig base stores it as JSON on reset and reads it back as a TalentTree.
 */
package selnenor.vault.config.skill;

import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.talent.type.LightningDamageTalent;
import selnenor.vault.skill.talent.type.LightningStunTalent;
import selnenor.vault.skill.talent.type.VoltaicImpactTalent;
import selnenor.vault.skill.tree.TalentTree;

public class TalentsConfig extends SkillTreeConfig<TalentTree> {
	/**
	 * Skill ids of the three talents; the display names in the default tree are the same words
	 * with spaces.
	 */
	public static final String LIGHTNING_DAMAGE = "Lightning_Damage";
	public static final String LIGHTNING_STUN = "Lightning_Stun";
	public static final String VOLTAIC_IMPACT = "Voltaic_Impact";

	public TalentsConfig() {
		super(TalentTree.class);
	}

	@Override
	public String getName() {
		return "skill/talents";
	}

	@Override
	protected TalentTree createDefaultTree() {
		// In each pair, the second tier doubles the first tier's numbers: damage goes from 0.25 to
		// 0.5, stun from 0.5 and 1.0 to 1.0 and 2.0, and voltaic impact from 0.25 to 0.5.
		return new TalentTree(
			new TieredSkill(LIGHTNING_DAMAGE, "Lightning Damage", new LightningDamageTalent(0, 1, 1, 0.25F), new LightningDamageTalent(0, 1, 1, 0.5F)),
			new TieredSkill(LIGHTNING_STUN, "Lightning Stun", new LightningStunTalent(0, 1, 1, 0.5F, 1.0F), new LightningStunTalent(0, 1, 1, 1.0F, 2.0F)),
			new TieredSkill(VOLTAIC_IMPACT, "Voltaic Impact", new VoltaicImpactTalent(0, 1, 1, 0.25F), new VoltaicImpactTalent(0, 1, 1, 0.5F)));
	}
}
