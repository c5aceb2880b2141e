/*
 * Covers three player-facing behaviours on a shared host. The tab-list name is built from vault
 * level, emblem, title, idle state and remaining vault time. Members of one party cannot hurt each
 * other. Titles and emblems are discovered from a config file written while the test runs. host()
 * reuses a host already started in the same run and starts one otherwise, so the tests share one
 * player and its server data.
 */
package selnenor.vault.event;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.FreshGameFolder;
import selnenor.vault.config.EmblemConfig;
import selnenor.vault.config.PlayerTitlesConfig;
import selnenor.vault.config.customisation.CustomisationDiscoveryHelper;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.world.data.DiscoveredEmblemsData;
import selnenor.vault.world.data.DiscoveredTitlesData;
import selnenor.vault.world.data.ServerVaults;
import selnenor.vault.world.data.VaultPartyData;

import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(FreshGameFolder.class)
class PlayerEventsTest {
	private static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void tabNameShowsLevelEmblemTitleAfkAndVaultTime() {
		ServerPlayer player = host().player();
		UUID id = player.m_142081_();
		DiscoveredTitlesData titles = DiscoveredTitlesData.get(host().server());
		titles.discoverTitle(id, PlayerTitlesConfig.Affix.PREFIX, "vault_hunter");
		titles.setSelectedTitle(id, PlayerTitlesConfig.Affix.PREFIX, "vault_hunter");
		DiscoveredEmblemsData emblems = DiscoveredEmblemsData.get(host().server());
		emblems.discoverEmblem(id, EmblemConfig.STAR);
		emblems.setSelectedEmblem(id, EmblemConfig.STAR);
		emblems.setEmblemEnabled(id, true);
		player.refreshTabListName();
		// The name reads level, emblem, prefix title, then the player name; the level is 0 because
		// no vault experience was given.
		assertEquals("0 \u2605 Vault Hunter Player", player.getTabListDisplayName().getString());

		// Ten minutes without moving or turning: the plain name (no title) from the next check on.
		host().tick(12100);
		assertEquals("0 \u2605 Player", player.getTabListDisplayName().getString());

		// A vault with a 2400-tick clock, two minutes, is registered and the player sent into its
		// world; the title shows again there.
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest()).set(Vault.CLOCK, TickClock.of(2400)).set(Vault.LISTENERS, new Listeners()));
		player.m_8999_(ServerVaults.getWorld(vault).orElseThrow(), 1.5, 64, 0.5, 0, 0);
		host().tick(101);
		// 101 ticks are about 5 seconds, so the remaining time reads near 01:55 and may be 01:54,
		// which is why only the prefix up to 01:5 is checked.
		assertTrue(player.getTabListDisplayName().getString().startsWith("0 \u2605 Vault Hunter Player (Vault | 01:5"));
		player.refreshTabListName();
		int left = vault.get(Vault.CLOCK).get(TickClock.DISPLAY_TIME);
		assertEquals("0 \u2605 Vault Hunter Player (Vault | " + PlayerTabNameEvent.formatTimeString(left) + ")", player.getTabListDisplayName().getString());
		// formatTimeString takes ticks: 75000 ticks are 3750 seconds, which is 1 hour, 2 minutes
		// and 30 seconds.
		assertEquals("01:02:30", PlayerTabNameEvent.formatTimeString(75000));
		// The player goes back to the overworld and the vault is removed and released, so later
		// tests start outside any vault.
		player.m_8999_(host().overworld(), 0.5, 64, 0.5, 0, 0);
		ServerVaults.remove(vault);
		vault.releaseServer();
	}

	@Test
	void partyMembersCannotHurtEachOther() {
		ServerPlayer player = host().player();
		ServerPlayer mate = host().join("Mate", 2.5, 0.5);
		// Without a party the mate's hit lands; the health after it is the baseline that the party
		// hit must leave unchanged.
		assertTrue(player.m_6469_(DamageSource.m_19344_(mate), 2));
		float health = player.m_21223_();

		VaultPartyData parties = VaultPartyData.get(host().overworld());
		VaultPartyData.Party party = parties.createParty(mate.m_142081_()).orElseThrow();
		assertTrue(parties.addMember(party, player.m_142081_()));
		// Adding the same player twice fails, and a player already in a party cannot create one.
		assertFalse(parties.addMember(party, player.m_142081_()), "already in a party");
		assertTrue(parties.createParty(player.m_142081_()).isEmpty());
		assertFalse(player.m_6469_(DamageSource.m_19344_(mate), 2));
		assertEquals(health, player.m_21223_());
		player.f_19802_ = 0; // past the hurt cooldown of the first hit
		assertTrue(player.m_6469_(DamageSource.f_19318_, 2), "other harm still lands");
	}

	@Test
	void customisationsAreDiscoveredWhenTheirRequirementIsMet() throws Exception {
		ServerPlayer player = host().player();
		// The config names a prefix that needs vault level 0, a suffix that needs level 5 and an
		// emblem that needs the first greed challenge; only the prefix is met by this level-0
		// player.
		Files.writeString(ModConfigs.CUSTOMISATION_DISCOVERY.getConfigFile().toPath(), "{\"prefixes\":{\"the_greedy\":{\"type\":\"vault_level\",\"level\":0}},"
				+ "\"suffixes\":{\"of_the_vault\":{\"type\":\"vault_level\",\"level\":5}},\"emblems\":{\"CROWN\":{\"type\":\"greed_challenge\",\"challenge\":\"first\"}}}");
		// Reloads the config from the file just written, before any discovery is checked.
		ModConfigs.CUSTOMISATION_DISCOVERY.readConfig();
		CustomisationDiscoveryHelper.checkDiscoveries(player);
		DiscoveredTitlesData titles = DiscoveredTitlesData.get(host().server());
		assertTrue(titles.hasDiscoveredTitle(player.m_142081_(), PlayerTitlesConfig.Affix.PREFIX, "the_greedy"));
		assertFalse(titles.hasDiscoveredTitle(player.m_142081_(), PlayerTitlesConfig.Affix.SUFFIX, "of_the_vault"));
		assertFalse(DiscoveredEmblemsData.get(host().server()).hasDiscoveredEmblem(player.m_142081_(), EmblemConfig.CROWN));
		// The requirement text is built from each entry's type and value, for titles and for
		// emblems alike.
		assertEquals("Reach level 5 to use this suffix",
				ModConfigs.CUSTOMISATION_DISCOVERY.getRequirementText(PlayerTitlesConfig.Affix.SUFFIX, "of_the_vault").getString());
		assertEquals("Complete the greed challenge first to use this emblem",
				ModConfigs.CUSTOMISATION_DISCOVERY.getRequirementText(EmblemConfig.CROWN).getString());
	}
}
