package selnenor.vault.core.vault.modifier.spi;

import java.util.UUID;

/**
 * One use of a modifier in a vault; its UUID owns the listeners the modifier registers.
 */
public class ModifierContext {
	private final UUID uuid;

	public ModifierContext(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID getUUID() {
		return this.uuid;
	}
}
