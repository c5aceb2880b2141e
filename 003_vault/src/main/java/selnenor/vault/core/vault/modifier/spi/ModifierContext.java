package selnenor.vault.core.vault.modifier.spi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * One use of a modifier in a vault; its UUID owns the listeners the modifier registers.
 */
public class ModifierContext {
	/** The use ends after this many ticks of its running vault. */
	public static final Key<Integer> TICKS_LEFT = new Key<>("ticksLeft");

	private final UUID uuid;
	private final Map<Key<?>, Object> values = new HashMap<>();

	public ModifierContext(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID getUUID() {
		return this.uuid;
	}

	public <T> void set(Key<T> key, T value) {
		this.values.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> Optional<T> get(Key<T> key) {
		return Optional.ofNullable((T) this.values.get(key));
	}

	/** A value a use of a modifier carries. */
	public record Key<T>(String name) {
	}
}
