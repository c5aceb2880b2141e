package selnenor.vault.config;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModConfigs;
import selnenor.vault.item.crystal.time.ValueCrystalTime;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.Host;

class ChallengeCrystalConfigTest {
	@Test
	void challengeCrystalsAreReadWithTheirParts() throws IOException {
		Host.start("selnenor.vault.VaultMod");
		Path file = ModConfigs.CHALLENGE_CRYSTAL.getConfigFile().toPath();
		assertTrue(ModConfigs.CHALLENGE_CRYSTAL.getChallenges().isEmpty());

		// the next start reads the edited file: each part by its type id
		Files.writeString(file, "{\"challenges\": {"
				+ "\"speed\": {\"time\": {\"type\": \"value\", \"the_vault:ticks\": 600}, \"sigil\": \"gold\", \"exhausted\": true},"
				+ "\"odd\": {\"time\": {\"type\": \"sand\"}, \"objective\": {\"type\": \"sand\"}}}}");
		ModConfigs.register();
		ChallengeCrystalConfig.Entry speed = ModConfigs.CHALLENGE_CRYSTAL.getChallenge("speed").orElseThrow();
		assertEquals(600, ((ValueCrystalTime) speed.getTime()).getTicks());
		assertEquals("gold", speed.getSigil());
		assertTrue(speed.getExhausted());

		// parts of unknown types read as none; an unknown id has no challenge
		ChallengeCrystalConfig.Entry odd = ModConfigs.CHALLENGE_CRYSTAL.getChallenge("odd").orElseThrow();
		assertNull(odd.getTime());
		assertNull(odd.getObjective());
		assertNull(odd.getExhausted());
		assertTrue(ModConfigs.CHALLENGE_CRYSTAL.getChallenge("none").isEmpty());

		// written back, each part keeps its type id
		ModConfigs.CHALLENGE_CRYSTAL.writeConfig();
		assertTrue(Files.readString(file).contains("\"type\": \"value\""), Files.readString(file));
	}
}
