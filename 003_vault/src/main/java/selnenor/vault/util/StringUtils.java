/*
 * Title-cases words split on runs of underscores or whitespace. Empty pieces, such as the one
 * before a leading "_", are skipped, so "_a__b" becomes "A B".
 */
package selnenor.vault.util;

import java.util.Locale;

public class StringUtils {
	/**
	 * "vault_points" and "VERY_LOW" become "Vault Points" and "Very Low".
	 */
	public static String convertToTitleCase(String text) {
		StringBuilder out = new StringBuilder();
		for (String word : text.split("[_\\s]+")) {
			if (word.isEmpty()) continue;
			if (out.length() > 0) out.append(' ');
			out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1).toLowerCase(Locale.ROOT));
		}
		return out.toString();
	}
}
