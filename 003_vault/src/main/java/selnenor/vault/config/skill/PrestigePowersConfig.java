package selnenor.vault.config.skill;

import selnenor.vault.skill.tree.PrestigeTree;

/** Loads from "skill/prestige_powers": the prestige tree every player's powers are copied from. */
public class PrestigePowersConfig extends SkillTreeConfig<PrestigeTree> {
	public PrestigePowersConfig() {
		super(PrestigeTree.class);
	}

	@Override
	public String getName() {
		return "skill/prestige_powers";
	}

	@Override
	protected PrestigeTree createDefaultTree() {
		return new PrestigeTree();
	}
}
