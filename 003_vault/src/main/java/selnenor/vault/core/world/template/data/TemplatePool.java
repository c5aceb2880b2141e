package selnenor.vault.core.world.template.data;

import selnenor.vault.core.util.WeightedList;

/**
 * Weighted choices for a piece: each child is a template or a nested pool. The key is what the
 * pool is known by (its {@link selnenor.vault.core.data.key.TemplatePoolKey}).
 */
public class TemplatePool {
	private Object key;
	private final WeightedList<Object> children = new WeightedList<>();

	public Object getKey() {
		return this.key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public WeightedList<Object> getChildren() {
		return this.children;
	}
}
