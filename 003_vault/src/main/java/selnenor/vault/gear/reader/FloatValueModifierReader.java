/*
 * Float-valued gear modifier reader that turns an attribute's value into chat text via a
 * caller-supplied formatter. The formatter's string goes through TextUtil.applyColorTags and is
 * then styled with this reader's colored text style, and the same raw string is written into the
 * JSON text array. The value-only display skips the formatter and always prints a percentage.
 */
package selnenor.vault.gear.reader;

import com.google.gson.JsonArray;

import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.util.TextUtil;

import java.text.DecimalFormat;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;

public class FloatValueModifierReader extends VaultGearModifierReader<Float> {
   /**
    * Supplies the text for both getDisplay and serializeTextElements, so the two stay consistent.
    */
   private final Function<Float, String> formatter;

   public FloatValueModifierReader(String modifierName, int rgbColor, Function<Float, String> formatter) {
      super(modifierName, rgbColor);
      this.formatter = formatter;
   }

   @Nullable
   public MutableComponent getDisplay(VaultGearAttributeInstance<Float> instance, VaultGearModifier.AffixType type) {
      MutableComponent display = TextUtil.applyColorTags(this.formatter.apply(instance.getValue()));
      // A null result from applyColorTags is passed on as null rather than styled.
      return display == null ? null : display.m_130948_(this.getColoredTextStyle());
   }

   /**
    * Scales by 100 and keeps up to two decimals, so 0.1234f becomes "12.34%" and 0.5f becomes
    * "50%".
    */
   private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.##%");

   @Nullable
   public MutableComponent getValueDisplay(Float value) {
      return new TextComponent(PERCENT_FORMAT.format(value));
   }

   protected void serializeTextElements(JsonArray out, VaultGearAttributeInstance<Float> instance, VaultGearModifier.AffixType type) {
      // Adds the formatter's string before any color-tag handling.
      out.add(this.formatter.apply(instance.getValue()));
   }
}
