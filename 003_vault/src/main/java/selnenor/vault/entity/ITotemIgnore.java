package selnenor.vault.entity;

/**
 * An entity that totems pass over (while it says so).
 */
public interface ITotemIgnore {
	boolean isTotemIgnored();
}
