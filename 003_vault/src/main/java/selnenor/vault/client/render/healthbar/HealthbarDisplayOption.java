/*
 * Defines three healthbar display modes serialized as lowercase names, with name lookup, cyclic
 * stepping and a title-cased label.
 */
package selnenor.vault.client.render.healthbar;

import com.google.common.base.Functions;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import net.minecraft.util.StringRepresentable;

public enum HealthbarDisplayOption implements StringRepresentable {
    ENABLED,
    DISABLED,
    VAULT_ONLY;

    private static final Map<String, HealthbarDisplayOption> NAME_TO_TYPE = Arrays.stream(values())
            .collect(Collectors.toMap(HealthbarDisplayOption::m_7912_, Functions.identity()));

    /**
     * Keys are lowercase, so matching ignores case; unrecognized names return null.
     */
    public static HealthbarDisplayOption fromString(String name) {
        return NAME_TO_TYPE.get(name.toLowerCase(Locale.ROOT));
    }

    public HealthbarDisplayOption cycle() {
        HealthbarDisplayOption[] values = values();
        // Wraps by ordinal: VAULT_ONLY (2) gives (2+1) % 3 = 0, ENABLED.
        int index = (this.ordinal() + 1) % values.length;
        return values[index];
    }

    @Nonnull
    @Override
    public String m_7912_() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public @Nonnull String getSerializedNameUpper() {
        // Underscores become spaces, then the regex capitalizes each letter at the start or after
        // whitespace: VAULT_ONLY becomes "vault only", then "Vault Only".
        String result = this.name().toLowerCase(Locale.ROOT).replace("_", " ");

        // Capitalize the first letter of each word
        Matcher m = Pattern.compile("(?<=\\s|^)([a-z])").matcher(result);
        StringBuilder sb = new StringBuilder();

        while (m.find())
            m.appendReplacement(sb, m.group(1).toUpperCase(Locale.ROOT));

        m.appendTail(sb);

        return sb.toString();
    }
}
