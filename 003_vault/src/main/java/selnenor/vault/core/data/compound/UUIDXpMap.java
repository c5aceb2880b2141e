/*
 * A HashMap from UUID to Integer experience; create returns an empty one.
 */
package selnenor.vault.core.data.compound;

import java.util.HashMap;
import java.util.UUID;

/** Experience by player id. */
public class UUIDXpMap extends HashMap<UUID, Integer> {
	public static UUIDXpMap create() {
		return new UUIDXpMap();
	}
}
