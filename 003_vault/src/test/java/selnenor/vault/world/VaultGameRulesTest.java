/*
 * Checks the vault enum game rules through the gamerule command. It covers default values in the
 * reply text, setting a rule by constant name, the multipliers of the chosen constants, and
 * refusal of unknown names and of a player without permission. It also checks setMode, which
 * accepts names in another letter case and falls back to a default. Every step uses the GameRules
 * of the one server, so values set earlier carry into later assertions.
 */
package selnenor.vault.world;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModGameRules;

import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

import standin.Host;

class VaultGameRulesTest {
	@Test
	void enumRulesAreRegisteredSetWithGameruleAndReadByTheirCallers() {
		Host host = Host.start("selnenor.vault.VaultMod");
		GameRules rules = host.server().m_129900_();
		assertEquals("Gamerule vaultMode is currently set to: normal", host.command("gamerule vaultMode"));
		assertTrue(host.command("gamerule vaultSpectatorMode").endsWith("off"));
		assertTrue(host.command("gamerule vaultPartyExpSharing").endsWith("disabled"));

		// The rule is set with the upper-case constant name, while the reply prints the value in
		// lower case.
		assertEquals("Gamerule vaultMode is now set to: hardcore", host.command("gamerule vaultMode HARDCORE"));
		assertFalse(rules.m_46170_(ModGameRules.MODE).get().spawnsSpirit());
		host.command("gamerule vaultLoot PLENTY");
		host.command("gamerule vaultExperience TRIPLE");
		host.command("gamerule vaultCrystalRecipeScaling FAST");
		// PLENTY, TRIPLE and FAST are expected to give multipliers of 2, 3 and 2.
		assertEquals(2.0F, rules.m_46170_(ModGameRules.LOOT).get().getMultiplier());
		assertEquals(3.0F, rules.m_46170_(ModGameRules.EXPERIENCE).get().getMultiplier());
		assertEquals(2.0F, rules.m_46170_(ModGameRules.CRYSTAL_RECIPE_SCALING).get().getMultiplier());

		// a name that is no constant is refused by the command, and the rule keeps its value
		assertTrue(host.command("gamerule vaultLoot lots").contains("Invalid enum value"));
		assertEquals(VaultLoot.PLENTY, rules.m_46170_(ModGameRules.LOOT).get());
		// a player without permission cannot change rules
		host.commandAs(host.player(), "gamerule vaultMode CASUAL");
		assertEquals(VaultMode.HARDCORE, rules.m_46170_(ModGameRules.MODE).get());
		// the rules message sets modes by name; an unknown name gives the default constant
		rules.m_46170_(ModGameRules.SPECTATOR_MODE).setMode("freeroam", host.server());
		// "freeroam" is expected to match FREEROAM despite its case, while "Royale" is treated as
		// unknown, so the mode drops from HARDCORE to NORMAL.
		rules.m_46170_(ModGameRules.MODE).setMode("Royale", host.server());
		assertEquals(SpectatorMode.FREEROAM, rules.m_46170_(ModGameRules.SPECTATOR_MODE).get());
		assertEquals(VaultMode.NORMAL, rules.m_46170_(ModGameRules.MODE).get());
	}
}
