/*
 * Builds a skill tree from the given skills, which go straight to its base.
 */
package selnenor.vault.skill.tree;

import selnenor.vault.skill.base.Skill;

public class TalentTree extends SkillTree {
	public TalentTree(Skill... skills) {
		super(skills);
	}
}
