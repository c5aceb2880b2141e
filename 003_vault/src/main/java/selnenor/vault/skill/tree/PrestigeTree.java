package selnenor.vault.skill.tree;

import selnenor.vault.skill.base.Skill;

public class PrestigeTree extends SkillTree {
	public PrestigeTree(Skill... skills) {
		super(skills);
	}
}
