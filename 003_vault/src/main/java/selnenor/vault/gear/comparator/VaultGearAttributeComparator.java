package selnenor.vault.gear.comparator;

import java.util.Optional;

/**
 * Merges two values of one gear attribute into one where they can be combined.
 */
public interface VaultGearAttributeComparator {
	/**
	 * The merged value, or empty when the two stay separate.
	 */
	Optional<Object> merge(Object first, Object second);
}
