package selnenor.vault.core.vault.influence;

import javax.annotation.Nullable;

import net.minecraft.util.StringRepresentable;

/**
 * The four vault gods.
 */
public enum VaultGod implements StringRepresentable {
	WENDARR("Wendarr"),
	IDONA("Idona"),
	TENOS("Tenos"),
	VELARA("Velara");

	private final String name;

	VaultGod(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String m_7912_() {
		return this.name.toLowerCase();
	}

	/**
	 * The god with this name (any case), or null.
	 */
	@Nullable
	public static VaultGod fromName(String name) {
		for (VaultGod god : values()) {
			if (god.name.equalsIgnoreCase(name)) {
				return god;
			}
		}
		return null;
	}
}
