/*
 * Checks that starting the mod writes the greed configs with their defaults and that
 * re-registering reads an edited file. It also checks that an unreadable file leaves the defaults
 * in force and the file untouched.
 */
package selnenor.vault;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModConfigs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import standin.Host;

class VaultConfigTest {
	@Test
	void configsAreWrittenWithDefaultsAndEditsReadBack() throws IOException {
		Path dir = Path.of("config", "the_vault");
		// Deletes the mod's config folder deepest paths first, so each directory is empty when
		// deleted and the start must write fresh defaults.
		if (Files.exists(dir)) {
			try (Stream<Path> files = Files.walk(dir)) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}

		Host.start("selnenor.vault.VaultMod");
		Path greed = dir.resolve("greed/greed.json");
		assertTrue(Files.exists(dir.resolve("greed/greed_tree.json")));
		String written = Files.readString(greed);
		assertTrue(written.contains("\"1\": 50"), written);
		assertEquals(50, ModConfigs.GREED.getReputationThreshold(1));
		assertEquals(300, ModConfigs.GREED.getReputationThreshold(4)); // beyond the table: +100 a tier

		// The next start reads the edited file; a broken file leaves the defaults (and the file) alone.
		Files.writeString(greed, written.replace("\"1\": 50", "\"1\": 75"));
		ModConfigs.register();
		assertEquals(75, ModConfigs.GREED.getReputationThreshold(1));
		assertEquals(4, ModConfigs.GREED.getVesselPhases().size());

		Files.writeString(greed, "{\"tierThresholds\": [");
		ModConfigs.register();
		assertEquals(50, ModConfigs.GREED.getReputationThreshold(1));
		assertEquals("{\"tierThresholds\": [", Files.readString(greed));
		// Puts the default file back so tests run later read the defaults.
		Files.writeString(greed, written);
	}
}
