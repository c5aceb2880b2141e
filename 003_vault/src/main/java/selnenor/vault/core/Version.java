package selnenor.vault.core;

/**
 * Versions of the saved and synced data, oldest first. Fields are registered from the version
 * that introduced them.
 */
public enum Version implements IVersion<Version> {
	v1_0("1.0"),
	v1_56("1.56"),
	v1_60("1.60");

	private final String name;

	Version(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public static Version latest() {
		Version[] values = values();
		return values[values.length - 1];
	}

	/**
	 * Null for a null or unknown name.
	 */
	public static Version fromName(String name) {
		for (Version version : values()) {
			if (version.name.equals(name)) {
				return version;
			}
		}
		return null;
	}
}
