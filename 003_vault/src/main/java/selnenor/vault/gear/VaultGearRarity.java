/*
 * Six rarities, each holding a packed RGB int that becomes a TextColor for names and tooltips.
 */
package selnenor.vault.gear;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;

/**
 * The rarity of a gear piece, each with its tooltip colour.
 */
public enum VaultGearRarity {
	SCRAPPY(0x9C9C9C), COMMON(0xFFFFFF), RARE(0xFFDF4F), EPIC(0xD462FF), OMEGA(0x6BFF2B), UNIQUE(0xFF8C2E);

	private final int color;

	VaultGearRarity(int color) {
		this.color = color;
	}

	public TextColor getColor() {
		return TextColor.m_131266_(this.color);
	}

	public Component getDisplayName() {
		// Keeps the constant's first letter and lowercases the rest, so OMEGA becomes "Omega",
		// then styles it in the rarity's colour.
		String name = this.name().charAt(0) + this.name().substring(1).toLowerCase();
		return new TextComponent(name).m_6270_(net.minecraft.network.chat.Style.f_131099_.m_131148_(this.getColor()));
	}
}
