/*
 * Adds nothing to SkillTree; only its type sets it apart.
 */
package selnenor.vault.skill.tree;

import selnenor.vault.skill.base.Skill;

public class AbilityTree extends SkillTree {
	public AbilityTree(Skill... skills) {
		super(skills);
	}
}
