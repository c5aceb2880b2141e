/*
 * Gives the skill adapter its table of names for every concrete skill type in this package tree:
 * the greed tree and its node kinds, the ability, talent and prestige trees, the specialized and
 * tiered skill kinds, the ability effects, and the prestige powers and talents. Each entry pairs a
 * string name with a class and a constructor reference for that class. All the work happens inside
 * one static method, so nothing is registered until a caller invokes it.
 */
package selnenor.vault.skill;

import selnenor.vault.core.data.adapter.Adapters;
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
import selnenor.vault.greed.GreedNode;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.greed.node.AbilityUpgradeGreedNode;
import selnenor.vault.greed.node.CryonicFocusGreedNode;
import selnenor.vault.greed.node.GreedReputationGreedNode;
import selnenor.vault.greed.node.ImbuementChanceGreedNode;
import selnenor.vault.greed.node.RootGreedNode;
import selnenor.vault.greed.node.VaultTimeGreedNode;
import selnenor.vault.greed.node.XpGainGreedNode;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.skill.prestige.BerserkPrestigePower;
import selnenor.vault.skill.prestige.InstantItemUsePrestigePower;
import selnenor.vault.skill.talent.type.VoltaicImpactTalent;
import selnenor.vault.skill.prestige.MagnetMasteryPrestigePower;
import selnenor.vault.skill.prestige.MasterfulPrestigePower;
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
	/**
	 * Makes one register call per name on Adapters.SKILL, in a fixed sequence. All of them share
	 * that single adapter, so abilities, tree nodes, prestige powers and talents sit side by side
	 * under one set of names rather than in separate tables.
	 */
	public static void register() {
		// The greed entries come first: the tree type, the generic node, the root node and six
		// more specific node kinds, each under a name beginning with greed.
		Adapters.SKILL.register("greed_tree", GreedTree.class, GreedTree::new);
		Adapters.SKILL.register("greed_node", GreedNode.class, GreedNode::new);
		Adapters.SKILL.register("greed_root", RootGreedNode.class, RootGreedNode::new);
		Adapters.SKILL.register("greed_vault_time", VaultTimeGreedNode.class, VaultTimeGreedNode::new);
		Adapters.SKILL.register("greed_xp_gain", XpGainGreedNode.class, XpGainGreedNode::new);
		Adapters.SKILL.register("greed_imbuement_chance", ImbuementChanceGreedNode.class, ImbuementChanceGreedNode::new);
		Adapters.SKILL.register("greed_reputation", GreedReputationGreedNode.class, GreedReputationGreedNode::new);
		Adapters.SKILL.register("greed_cryonic_focus", CryonicFocusGreedNode.class, CryonicFocusGreedNode::new);
		Adapters.SKILL.register("greed_ability_upgrade", AbilityUpgradeGreedNode.class, AbilityUpgradeGreedNode::new);
		// The three tree containers, each with a name ending in _tree.
		Adapters.SKILL.register("ability_tree", AbilityTree.class, AbilityTree::new);
		Adapters.SKILL.register("talent_tree", TalentTree.class, TalentTree::new);
		Adapters.SKILL.register("prestige_tree", PrestigeTree.class, PrestigeTree::new);
		// The two skill kinds from the base package, registered apart from the effects and powers
		// below.
		Adapters.SKILL.register("specialized", SpecializedSkill.class, SpecializedSkill::new);
		Adapters.SKILL.register("tiered", TieredSkill.class, TieredSkill::new);
		// Only concrete classes can appear in this list, because a constructor reference to an
		// abstract class does not compile. That is why the abstract bases GhostWalkAbility and
		// AbstractChainLightningAbility have no entry of their own.
		Adapters.SKILL.register("mana_barrier", ManaBarrierAbility.class, ManaBarrierAbility::new);
		Adapters.SKILL.register("arcane", ArcaneAbility.class, ArcaneAbility::new);
		Adapters.SKILL.register("arcane_rail", ArcaneRailAbility.class, ArcaneRailAbility::new);
		Adapters.SKILL.register("arcane_prism", ArcanePrismAbility.class, ArcanePrismAbility::new);
		Adapters.SKILL.register("earthquake", EarthquakeAbility.class, EarthquakeAbility::new);
		Adapters.SKILL.register("earthquake_singularity", EarthquakeSingularityAbility.class, EarthquakeSingularityAbility::new);
		Adapters.SKILL.register("earthquake_tremor", EarthquakeTremorAbility.class, EarthquakeTremorAbility::new);
		Adapters.SKILL.register("charged_bolts", ChargedBoltsAbility.class, ChargedBoltsAbility::new);
		Adapters.SKILL.register("chain_lightning", ChainLightningAbility.class, ChainLightningAbility::new);
		Adapters.SKILL.register("lightning_orbs", LightningOrbsAbility.class, LightningOrbsAbility::new);
		Adapters.SKILL.register("grenade", GrenadeAbility.class, GrenadeAbility::new);
		Adapters.SKILL.register("life_tap", LifeTapAbility.class, LifeTapAbility::new);
		Adapters.SKILL.register("nova_speed", NovaSpeedAbility.class, NovaSpeedAbility::new);
		// HunterAbility lives in the spi package rather than beside the other effects, yet it goes
		// through the same adapter and call shape.
		Adapters.SKILL.register("hunter", HunterAbility.class, HunterAbility::new);
		Adapters.SKILL.register("ghost_walk_spirit", GhostWalkSpiritAbility.class, GhostWalkSpiritAbility::new);
		Adapters.SKILL.register("bonk_lucky_strike", BonkLuckyStrikeAbility.class, BonkLuckyStrikeAbility::new);
		Adapters.SKILL.register("necromancy", NecromancyAbility.class, NecromancyAbility::new);
		// From here on the entries are prestige powers from the prestige package and talents from
		// the talent type package, interleaved rather than grouped. Each call stands alone, so
		// their order among themselves has no effect visible in this method.
		Adapters.SKILL.register("instant_item_use", InstantItemUsePrestigePower.class, InstantItemUsePrestigePower::new);
		Adapters.SKILL.register("magnet_mastery", MagnetMasteryPrestigePower.class, MagnetMasteryPrestigePower::new);
		Adapters.SKILL.register("berserk", BerserkPrestigePower.class, BerserkPrestigePower::new);
		Adapters.SKILL.register("voltaic_impact", VoltaicImpactTalent.class, VoltaicImpactTalent::new);
		Adapters.SKILL.register("masterful", MasterfulPrestigePower.class, MasterfulPrestigePower::new);
		Adapters.SKILL.register("lightning_damage", LightningDamageTalent.class, LightningDamageTalent::new);
		Adapters.SKILL.register("lightning_stun", LightningStunTalent.class, LightningStunTalent::new);
	}
}
