/*
 * Names each god with a display name and a chat colour. The serialized name is the display name in
 * lower case, and fromName scans all four gods.
 */
package selnenor.vault.core.vault.influence;

import javax.annotation.Nullable;

import net.minecraft.util.StringRepresentable;
import net.minecraft.ChatFormatting;

/**
 * The four vault gods.
 */
public enum VaultGod implements StringRepresentable {
	WENDARR("Wendarr", ChatFormatting.GREEN),
	IDONA("Idona", ChatFormatting.RED),
	TENOS("Tenos", ChatFormatting.AQUA),
	VELARA("Velara", ChatFormatting.LIGHT_PURPLE);

	private final String name;
	private final ChatFormatting chatColor;

	VaultGod(String name, ChatFormatting chatColor) {
		this.name = name;
		this.chatColor = chatColor;
	}

	public ChatFormatting getChatColor() {
		return this.chatColor;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String m_7912_() {
		// WENDARR gives "wendarr"; lowercasing uses the default locale.
		return this.name.toLowerCase();
	}

	/**
	 * The god with this name (any case), or null.
	 */
	@Nullable
	public static VaultGod fromName(String name) {
		for (VaultGod god : values()) {
			// Matches the display name ignoring case, so "tenos" and "TENOS" both return TENOS.
			if (god.name.equalsIgnoreCase(name)) {
				return god;
			}
		}
		return null;
	}
}
