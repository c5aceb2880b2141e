package selnenor.vault.gear.reader;

import com.google.gson.JsonArray;

import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.attribute.VaultGearModifier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.fml.LogicalSide;

/**
 * Turns a gear attribute's value into tooltip text in the attribute's colour.
 */
public abstract class VaultGearModifierReader<T> {
	private final String modifierName;
	private final int rgbColor;

	protected VaultGearModifierReader(String modifierName, int rgbColor) {
		this.modifierName = modifierName;
		this.rgbColor = rgbColor;
	}

	public Style getColoredTextStyle() {
		return Style.f_131099_.m_131148_(TextColor.m_131266_(this.rgbColor));
	}

	@Nullable
	public abstract MutableComponent getDisplay(VaultGearAttributeInstance<T> instance, VaultGearModifier.AffixType type);

	@Nullable
	public abstract MutableComponent getValueDisplay(T value);

	protected abstract void serializeTextElements(JsonArray out, VaultGearAttributeInstance<T> instance, VaultGearModifier.AffixType type);

	/**
	 * A range of configured values (e.g. "5% - 12%") as the modifier line reads: followed by the
	 * modifier's name, in the reader's colour; on the client with the accessibility settings.
	 */
	public MutableComponent formatConfigDisplay(LogicalSide side, MutableComponent range) {
		MutableComponent line = new TextComponent("").m_7220_(range);
		if (!this.modifierName.isEmpty()) line = line.m_130946_(" " + this.modifierName);
		line = line.m_6270_(this.getColoredTextStyle());
		return side.isClient() ? applyAccessibilityColour(line) : line;
	}

	/**
	 * The text as shown with the accessibility settings; they keep the reader's colours here.
	 */
	public static MutableComponent applyAccessibilityColour(MutableComponent text) {
		return text;
	}
}
