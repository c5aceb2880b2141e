package selnenor.vault.core.data.key.registry;

import selnenor.vault.core.data.key.FieldKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The field keys of a data object type, in registration order.
 */
public class FieldRegistry {
	private final List<FieldKey<?>> keys = new ArrayList<>();

	public void register(FieldKey<?> key) {
		if (this.keys.stream().anyMatch(other -> other.getId().equals(key.getId()))) {
			throw new IllegalArgumentException("Duplicate field key " + key.getId());
		}
		this.keys.add(key);
	}

	/**
	 * A registry for a subtype: this registry's keys followed by the other's. Keys registered to
	 * the result afterwards belong to the subtype only.
	 */
	public FieldRegistry merge(FieldRegistry other) {
		FieldRegistry merged = new FieldRegistry();
		this.keys.forEach(merged::register);
		other.keys.forEach(merged::register);
		return merged;
	}

	public List<FieldKey<?>> getKeys() {
		return Collections.unmodifiableList(this.keys);
	}
}
