package selnenor.vault.config.skill;

import selnenor.vault.skill.tree.TalentTree;

public class TalentsConfig extends SkillTreeConfig<TalentTree> {
	public TalentsConfig() {
		super(TalentTree.class);
	}

	@Override
	public String getName() {
		return "skill/talents";
	}

	@Override
	protected TalentTree createDefaultTree() {
		return new TalentTree();
	}
}
