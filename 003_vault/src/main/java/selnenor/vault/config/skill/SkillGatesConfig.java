package selnenor.vault.config.skill;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.tree.SkillTree;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Loads from "skill/skill_gates": the skills each skill needs learned before it can be raised. */
public class SkillGatesConfig extends Config {
	@Expose private SkillGates gates;

	@Override
	public String getName() {
		return "skill/skill_gates";
	}

	@Override
	protected void reset() {
		this.gates = new SkillGates();
	}

	public SkillGates getGates() {
		return this.gates;
	}

	public static class SkillGates {
		@Expose private Map<String, List<String>> dependencies = new LinkedHashMap<>();

		/** Locked while one of the skills it depends on is not unlocked in the tree. */
		public boolean isLocked(String skillId, SkillTree tree) {
			return this.dependencies.getOrDefault(skillId, List.of()).stream()
				.anyMatch(dependency -> tree.getForId(dependency).map(skill -> !skill.isUnlocked()).orElse(true));
		}
	}
}
