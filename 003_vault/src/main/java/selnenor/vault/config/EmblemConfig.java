package selnenor.vault.config;

import selnenor.vault.util.DyeColor;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;

/**
 * The emblems a player can discover and show before their name, saved by ordinal and named by
 * {@link #name()} in configs.
 */
public enum EmblemConfig {
	STAR("\u2605", "Star"),
	HEART("\u2764", "Heart"),
	SKULL("\u2620", "Skull"),
	CROWN("\u265B", "Crown"),
	SWORD("\u2694", "Swords");

	private final String symbol;
	private final String displayName;

	EmblemConfig(String symbol, String displayName) {
		this.symbol = symbol;
		this.displayName = displayName;
	}

	@Nullable
	public static EmblemConfig fromOrdinal(int ordinal) {
		return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
	}

	@Nullable
	public static EmblemConfig fromName(String name) {
		for (EmblemConfig emblem : values()) {
			if (emblem.name().equalsIgnoreCase(name)) {
				return emblem;
			}
		}
		return null;
	}

	/**
	 * The symbol shown before a player's name, in the dye colour of the index (gold for none).
	 */
	public MutableComponent getPrefix(int colorIndex) {
		TextComponent prefix = new TextComponent(this.symbol + " ");
		return DyeColor.isValidIndex(colorIndex)
				? prefix.m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(DyeColor.getColorByIndex(colorIndex))))
				: prefix.m_130940_(ChatFormatting.GOLD);
	}

	public MutableComponent getDisplayComponent() {
		return new TextComponent(this.symbol + " " + this.displayName).m_130940_(ChatFormatting.GOLD);
	}
}
