/*
 * Integer-valued gear modifier reader that builds its display and JSON text from a caller-supplied
 * formatter, coloring the display with the reader's style. The value-only display ignores the
 * formatter and prints the bare number.
 */
package selnenor.vault.gear.reader;

import com.google.gson.JsonArray;

import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.util.TextUtil;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;

public class IntegerValueModifierReader extends VaultGearModifierReader<Integer> {
   private final Function<Integer, String> formatter;

   public IntegerValueModifierReader(int rgbColor, Function<Integer, String> formatter) {
      // The modifier name is always empty, so only the color is configurable here.
      super("", rgbColor);
      this.formatter = formatter;
   }

   @Nullable
   public MutableComponent getDisplay(VaultGearAttributeInstance<Integer> instance, VaultGearModifier.AffixType type) {
      MutableComponent display = TextUtil.applyColorTags(this.formatter.apply(instance.getValue()));
      // When applyColorTags yields null, no styling is applied and null is returned.
      return display == null ? null : display.m_130948_(this.getColoredTextStyle());
   }

   @Nullable
   public MutableComponent getValueDisplay(Integer value) {
      // Prints the plain number, so 12 becomes "12", and a null value becomes "null" via
      // String.valueOf(Object).
      return new TextComponent(String.valueOf(value));
   }

   protected void serializeTextElements(JsonArray out, VaultGearAttributeInstance<Integer> instance, VaultGearModifier.AffixType type) {
      out.add(this.formatter.apply(instance.getValue()));
   }
}
