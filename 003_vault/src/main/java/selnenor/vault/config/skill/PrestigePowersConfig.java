/*
 * Builds the default prestige tree saved as "skill/prestige_powers". It holds four TieredSkills,
 * each keyed by one of the public id constants. The SkillTreeConfig base stores the tree as JSON
 * on reset and parses it back as a PrestigeTree.
 */
package selnenor.vault.config.skill;

import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.prestige.BerserkPrestigePower;
import selnenor.vault.skill.prestige.InstantItemUsePrestigePower;
import selnenor.vault.skill.prestige.MagnetMasteryPrestigePower;
import selnenor.vault.skill.prestige.MasterfulPrestigePower;
import selnenor.vault.skill.tree.PrestigeTree;

/** Loads from "skill/prestige_powers": the prestige tree every player's powers are copied from. */
public class PrestigePowersConfig extends SkillTreeConfig<PrestigeTree> {
	/**
	 * These ids are the ones the default tree's skills carry. Each skill's display name is the
	 * same words written with spaces.
	 */
	public static final String INSTANT_ITEM_USE = "Instant_Item_Use";
	public static final String MAGNET_MASTERY = "Magnet_Mastery";
	public static final String MASTERFUL = "Masterful";
	public static final String BERSERK = "Berserk";

	public PrestigePowersConfig() {
		super(PrestigeTree.class);
	}

	@Override
	public String getName() {
		return "skill/prestige_powers";
	}

	@Override
	protected PrestigeTree createDefaultTree() {
		// Magnet Mastery gets two tiers from two identical no-argument powers, and Instant Item
		// Use gets one. Masterful and Berserk each get one tier, built with the same (0, 1, 1)
		// leading arguments the abilities use.
		return new PrestigeTree(
			new TieredSkill(INSTANT_ITEM_USE, "Instant Item Use", new InstantItemUsePrestigePower()),
			new TieredSkill(MAGNET_MASTERY, "Magnet Mastery", new MagnetMasteryPrestigePower(), new MagnetMasteryPrestigePower()),
			new TieredSkill(MASTERFUL, "Masterful", new MasterfulPrestigePower(0, 1, 1)),
			new TieredSkill(BERSERK, "Berserk", new BerserkPrestigePower(0, 1, 1)));
	}
}
