package selnenor.vault.core;

/**
 * A data version: an enum whose constants are ordered from oldest to newest.
 */
public interface IVersion<V extends Enum<V> & IVersion<V>> {
	String getName();
}
