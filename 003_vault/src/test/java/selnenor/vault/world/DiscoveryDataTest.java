/*
 * Walks each per-player discovery store held by the server: colours, titles, emblems, particle
 * trails, themes, artifacts and companion variants. After each change it reads the matching
 * client-side data to confirm the sync. Colours are also round-tripped through their saved tag,
 * and the broadcast variants are checked through the chat messages the player receives.
 */
package selnenor.vault.world;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.data.ClientDiscoveredEntriesData;
import selnenor.vault.client.data.ClientDiscoveredTrailsData;
import selnenor.vault.config.EmblemConfig;
import selnenor.vault.config.PlayerTitlesConfig.Affix;
import selnenor.vault.item.PlayerParticleTrailItem.TrailType;
import selnenor.vault.world.data.*;

import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;

class DiscoveryDataTest {
	@Test
	void discoveriesAreRecordedSavedAndSyncedToTheClient() {
		Host host = Host.start("selnenor.vault.VaultMod");
		MinecraftServer server = host.server();
		ServerPlayer player = host.player();
		UUID id = player.m_142081_();

		DiscoveredColorsData colors = DiscoveredColorsData.get(server);
		assertTrue(colors.discoverColor(id, 3));
		// A second discovery of the same colour returns false, as does index 99, which the store
		// refuses.
		assertFalse(colors.discoverColor(id, 3));
		assertFalse(colors.discoverColor(id, 99), "an invalid colour index is refused");
		assertEquals(Set.of(3), ClientDiscoveredEntriesData.Colors.getDiscovered());
		// The tag written before the reset holds colour 3, so loading it brings the discovery
		// back.
		CompoundTag saved = colors.m_7176_(new CompoundTag());
		colors.reset(id);
		assertFalse(colors.hasDiscoveredColor(id, 3));
		colors.load(saved);
		assertTrue(colors.hasDiscoveredColor(id, 3));
		// The store reached from the server and the one reached from the overworld are the same
		// instance.
		assertSame(colors, DiscoveredColorsData.get(host.overworld()));

		DiscoveredTitlesData titles = DiscoveredTitlesData.get(server);
		titles.discoverTitleAndBroadcast(player, Affix.PREFIX, "the_greedy");
		titles.setSelectedTitle(id, Affix.PREFIX, "the_greedy");
		// Discovering a title broadcasts a chat line naming its display form, and selecting it as
		// prefix reaches the client's selected prefix.
		assertTrue(player.messages().get(player.messages().size() - 1).getString().endsWith("has discovered the The Greedy prefix title."));
		assertEquals("the_greedy", ClientDiscoveredEntriesData.getTitles().selectedPrefix());
		assertEquals("#FFD700", titles.createTitleDisplay(Affix.PREFIX, "the_greedy").color());
		// An id with no configured title gives no display.
		assertNull(titles.createTitleDisplay(Affix.SUFFIX, "no_such_title"));

		DiscoveredEmblemsData emblems = DiscoveredEmblemsData.get(server);
		emblems.discoverEmblemAndBroadcast(player, EmblemConfig.CROWN);
		emblems.setSelectedEmblem(id, EmblemConfig.CROWN);
		assertEquals(EmblemConfig.CROWN, ClientDiscoveredEntriesData.getEmblems().selected());

		DiscoveredTrailsData trails = DiscoveredTrailsData.get(server);
		assertTrue(trails.discoverTrail(id, TrailType.FLAME));
		// The trail is selected with colour index 2, and the client reads back both the trail type
		// and that index.
		trails.setSelectedTrail(id, TrailType.FLAME, 2, true);
		assertEquals(TrailType.FLAME, ClientDiscoveredTrailsData.getSelectedTrail());
		assertEquals(2, ClientDiscoveredTrailsData.getSelectedColorIndex());

		DiscoveredThemesData themes = DiscoveredThemesData.get(server);
		assertTrue(themes.discoverThemeAndBroadcast(player, "classic"));
		assertTrue(player.messages().get(player.messages().size() - 1).getString().endsWith("discovered and conquered Classic Vaults"));
		// The theme key the_vault:classic_vault resolves to its master group classic, which is the
		// id stored as discovered.
		assertEquals("classic", themes.resolveThemeToMasterGroup(new ResourceLocation("the_vault", "classic_vault")).orElseThrow());
		assertEquals(Set.of("classic"), ClientDiscoveredEntriesData.Themes.getDiscovered());

		DiscoveredArtifactsData.get(server).discoverArtifactAndBroadcast(7, player);
		// Artifact number 7 shows on the client as the_vault:artifact_7.
		assertTrue(ClientDiscoveredEntriesData.Artifacts.hasDiscovered(new ResourceLocation("the_vault", "artifact_7")));

		CompanionVariantUnlockData variants = CompanionVariantUnlockData.get(server);
		assertTrue(variants.unlock(id, "fox"));
		// The first unlock of fox returns true, and an empty id is refused.
		assertFalse(variants.unlock(id, ""), "an empty variant id is refused");
		assertTrue(ClientDiscoveredEntriesData.CompanionVariants.hasDiscovered(new ResourceLocation("the_vault", "fox")));
	}
}
