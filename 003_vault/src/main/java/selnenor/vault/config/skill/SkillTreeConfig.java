package selnenor.vault.config.skill;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.skill.tree.SkillTree;

import java.util.Optional;

/**
 * A config holding one skill tree, in the JSON form of the skill adapter (each skill with its
 * "type"). Every player's tree starts as a copy of it.
 */
public abstract class SkillTreeConfig<T extends SkillTree> extends Config {
	@Expose
	private JsonObject tree;

	private final Class<T> type;
	private JsonObject parsedJson;
	private T parsed;

	protected SkillTreeConfig(Class<T> type) {
		this.type = type;
	}

	protected abstract T createDefaultTree();

	@Override
	protected void reset() {
		this.tree = Adapters.SKILL.writeJson(this.createDefaultTree()).orElseThrow();
	}

	@Override
	protected boolean isValid() {
		return this.get().isPresent();
	}

	/**
	 * The configured tree; none when the JSON holds no tree of this kind.
	 */
	public Optional<T> get() {
		if (this.tree != this.parsedJson) {
			this.parsedJson = this.tree;
			this.parsed = this.tree == null ? null : Adapters.SKILL.readJson(this.tree).filter(this.type::isInstance).map(this.type::cast).orElse(null);
		}
		return Optional.ofNullable(this.parsed);
	}
}
