package selnenor.vault.skill.base;

/**
 * A skill holding a group of alternatives of which one is selected; raising or lowering a member
 * selects it and acts on the group.
 */
public abstract class GroupedSkill extends TieredSkill {
	public abstract void select(String skillId);
}
