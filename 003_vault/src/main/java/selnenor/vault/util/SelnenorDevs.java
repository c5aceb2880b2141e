/*
 * Keeps a fixed, immutable table of fourteen names mapped to UUIDs and answers whether a given
 * UUID or name is in it.
 */
package selnenor.vault.util;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SelnenorDevs {
	/**
	 * Guava's ImmutableMap keeps insertion order, and build() throws if a key is repeated.
	 */
	public static final Map<String, UUID> SELNENOR_DEVELOPERS = ImmutableMap.<String, UUID>builder()
		.put("DeveloperOne", UUID.fromString("7ed3587b-e656-4689-90d6-08e11daaf907"))
		.put("DeveloperTwo", UUID.fromString("98756ca8-03a5-4333-9347-56caf71e3cb2"))
		.put("DeveloperThree", UUID.fromString("79548ec7-cff4-464d-901b-424da575c90e"))
		.put("DeveloperFour", UUID.fromString("377ed0e7-5a4a-458a-b1e2-5332f71797db"))
		.put("DeveloperFive", UUID.fromString("bb345378-fb67-47a5-838e-3d9d6c790b77"))
		.put("DeveloperSix", UUID.fromString("dfbe6d38-e2bb-457e-ac26-b2d707a1cc89"))
		.put("DeveloperSeven", UUID.fromString("7f618dfe-4ca1-4d9a-8713-0958b7fc3cf9"))
		.put("DeveloperEight", UUID.fromString("9b7eb5e7-1a6a-4fa9-b8c6-01230dc4220d"))
		.put("DeveloperNine", UUID.fromString("d0af6a48-9cda-4642-816b-49bb6122707b"))
		.put("DeveloperTen", UUID.fromString("7145ec43-712f-45ef-83aa-b259b8a8f184"))
		.put("DeveloperEleven", UUID.fromString("7f636a26-aa7d-4a51-8142-72b96575e222"))
		.put("DeveloperTwelve", UUID.fromString("26bc48c8-8c26-4810-8612-7ad014b25433"))
		.put("DeveloperThirteen", UUID.fromString("717bb1f5-20db-4d7b-bfc0-ea0f5d28e181"))
		.put("DeveloperFourteen", UUID.fromString("23a0f27e-0b07-484b-84a7-592300acabf3"))
		.build();

	public static boolean isDeveloper(UUID uuid) {
		// Looks only at the mapped UUIDs, not at the names.
		return SELNENOR_DEVELOPERS.containsValue(uuid);
	}

	public static boolean isDeveloper(String name) {
		// The match ignores case: every key is lowercased with String::toLowerCase and the
		// argument with Locale.ROOT, so DEVELOPERONE matches the key DeveloperOne. A new list is
		// built on each call, and a null name throws NullPointerException.
		return SELNENOR_DEVELOPERS.keySet().stream().map(String::toLowerCase).toList().contains(name.toLowerCase(Locale.ROOT));
	}
}
