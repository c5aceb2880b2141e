package selnenor.vault.skill;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.skill.ability.effect.ArcaneAbility;
import selnenor.vault.skill.ability.effect.ArcanePrismAbility;
import selnenor.vault.skill.ability.effect.ArcaneRailAbility;
import selnenor.vault.skill.ability.effect.ChargedBoltsAbility;
import selnenor.vault.skill.ability.effect.ManaBarrierAbility;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.skill.talent.type.LightningDamageTalent;
import selnenor.vault.skill.talent.type.LightningStunTalent;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.tree.AbilityTree;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.skill.tree.TalentTree;

/**
 * Every skill type, registered with the skill adapter under the name its data carries.
 */
public class SkillTypes {
	public static void register() {
		Adapters.SKILL.register("ability_tree", AbilityTree.class, AbilityTree::new);
		Adapters.SKILL.register("talent_tree", TalentTree.class, TalentTree::new);
		Adapters.SKILL.register("prestige_tree", PrestigeTree.class, PrestigeTree::new);
		Adapters.SKILL.register("specialized", SpecializedSkill.class, SpecializedSkill::new);
		Adapters.SKILL.register("tiered", TieredSkill.class, TieredSkill::new);
		Adapters.SKILL.register("mana_barrier", ManaBarrierAbility.class, ManaBarrierAbility::new);
		Adapters.SKILL.register("arcane", ArcaneAbility.class, ArcaneAbility::new);
		Adapters.SKILL.register("arcane_rail", ArcaneRailAbility.class, ArcaneRailAbility::new);
		Adapters.SKILL.register("arcane_prism", ArcanePrismAbility.class, ArcanePrismAbility::new);
		Adapters.SKILL.register("charged_bolts", ChargedBoltsAbility.class, ChargedBoltsAbility::new);
		Adapters.SKILL.register("lightning_damage", LightningDamageTalent.class, LightningDamageTalent::new);
		Adapters.SKILL.register("lightning_stun", LightningStunTalent.class, LightningStunTalent::new);
	}
}
