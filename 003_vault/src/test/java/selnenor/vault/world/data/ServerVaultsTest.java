/*
 * Tests ServerVaults, the list of running vaults, and what happens when a vault ends. The first
 * test follows one vault through being added, ticking, a save and reload of the list from the
 * world's data file, its clock running out, removal from the list, and the start and end states
 * kept in VaultSnapshots. The second test links a vault to the owner's accepted greed challenge.
 * Finishing it with a COMPLETED stat is expected to complete the challenge, add reputation and
 * grant the emblem the discovery config ties to that challenge. Both tests share one Host and use
 * reload to replace in-memory saved data with what was written to disk.
 */
package selnenor.vault.world.data;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.FreshGameFolder;
import selnenor.vault.config.EmblemConfig;
import selnenor.vault.config.greed.GreedChallengeEntry;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.player.Completion;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.stat.StatCollector;
import selnenor.vault.core.vault.stat.StatsCollector;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.vault.time.modifier.GreedExtension;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.init.ModConfigs;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(FreshGameFolder.class)
class ServerVaultsTest {
	@Test
	void aVaultIsListedTickedSavedLoadedFinishedAndRemoved() {
		Host host = host();
		ServerPlayer player = host.player();
		UUID id = UUID.randomUUID();
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.OWNER, player.m_142081_()).set(Vault.VERSION, Version.latest())
				.set(Vault.LISTENERS, new Listeners()).set(Vault.STATS, new StatsCollector())
				.set(Vault.CLOCK, TickClock.of(100).addModifier(new GreedExtension(player, 40)));
		ServerVaults.add(vault);
		VirtualWorld world = ServerVaults.getWorld(vault).orElseThrow();
		assertSame(vault, ServerVaults.get(world).orElseThrow());
		assertSame(vault, VaultUtils.getVault(world).orElseThrow());
		assertTrue(ServerVaults.isInVault(world));
		assertFalse(ServerVaults.isInVault(host.overworld()));
		assertTrue(ServerVaults.get(host.overworld()).isEmpty());

		host.tick(10);
		// After 10 ticks, display time is 100 + 40 - 10 = 130, while logical time counts the 10
		// ticks.
		assertEquals(100 + 40 - 10, vault.get(Vault.CLOCK).get(TickClock.DISPLAY_TIME));
		assertEquals(10, vault.get(Vault.CLOCK).get(TickClock.LOGICAL_TIME));

		// The world is saved, then the vault list is read back from its file: the extension stays consumed.
		vault.releaseServer();
		// Reloading puts a new ServerVaults into the overworld storage, so get(id) now returns the
		// copy read back from disk, not the original vault.
		Vault reloaded = reload("the_vault_Vaults", tag -> {
			ServerVaults data = new ServerVaults();
			data.load(tag);
			return data;
		}).getAll().get(0);
		assertNotSame(vault, reloaded);
		assertEquals(id, reloaded.get(Vault.ID));
		assertSame(reloaded, ServerVaults.get(id).orElseThrow());
		host.tick(5);
		// Five more ticks take 130 down to 125; had the extension been added again on load, the
		// value would be 165.
		assertEquals(125, reloaded.get(Vault.CLOCK).get(TickClock.DISPLAY_TIME));

		// The clock runs out: the vault finishes, is dropped from the list at the next tick's end and its snapshot gets an end.
		reloaded.get(Vault.CLOCK).set(TickClock.DISPLAY_TIME, 1);
		host.tick(1);
		assertTrue(reloaded.has(Vault.FINISHED));
		host.tick(1);
		assertTrue(ServerVaults.get(id).isEmpty());
		assertTrue(ServerVaults.getAll().isEmpty());
		// remove returns false once the vault is no longer in the list.
		assertFalse(ServerVaults.remove(reloaded));

		reload("the_vault_VaultSnapshots", tag -> {
			VaultSnapshots data = new VaultSnapshots();
			data.load(tag);
			return data;
		});
		Vault end = VaultSnapshots.get(id).getEnd();
		assertEquals(id, end.get(Vault.ID));
		assertTrue(end.has(Vault.FINISHED));
		assertEquals(0, end.get(Vault.CLOCK).get(TickClock.DISPLAY_TIME));
		// The start state shows 100, the display time before the greed extension was applied.
		assertEquals(100, VaultSnapshots.get(id).getStart().get(Vault.CLOCK).get(TickClock.DISPLAY_TIME));
	}

	@Test
	void finishingTheOwnersActiveChallengeVaultCompletesItAndGrantsItsDiscoveries() throws Exception {
		Host host = host();
		ServerPlayer player = host.player();
		UUID owner = player.m_142081_();
		// Adds a challenge with id "first" to the loaded config so that populateChallenges can
		// offer it.
		ModConfigs.GREED_TRADER.getChallenges().add(new GreedChallengeEntry("first", "First Trial", 1, 5));
		// The written discovery config ties emblem CROWN to challenge "first", so completing that
		// challenge is expected to grant the emblem.
		Files.writeString(ModConfigs.CUSTOMISATION_DISCOVERY.getConfigFile().toPath(), "{\"emblems\":{\"CROWN\":{\"type\":\"greed_challenge\",\"challenge\":\"first\"}}}");
		ModConfigs.CUSTOMISATION_DISCOVERY.readConfig();
		PlayerGreedTreeData trees = PlayerGreedTreeData.get(host.server());
		trees.getGreedTree(owner);
		host.tick(1); // the new tree is merged with the config tree
		GreedTree tree = trees.getGreedTree(owner);
		// One challenge is offered, and accepting slot 0 makes it the active challenge.
		tree.populateChallenges(1);
		assertTrue(tree.acceptChallenge(0));

		UUID id = UUID.randomUUID();
		// The active slot points at the vault id, which is what links this vault to the challenge.
		tree.getActiveChallengeSlot().setChallengeVaultId(id);
		StatsCollector stats = new StatsCollector();
		stats.getMap().put(owner, new StatCollector().set(StatCollector.COMPLETION, Completion.COMPLETED));
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, id).set(Vault.OWNER, owner).set(Vault.VERSION, Version.latest()).set(Vault.STATS, stats));
		int reputation = trees.getGreedReputation(owner);
		vault.set(Vault.FINISHED);
		host.tick(1);
		assertTrue(tree.hasCompletedChallenge("first"));
		assertNull(tree.getActiveChallengeSlot());
		// Reputation grows by half the threshold of the current greed tier, rounded up; a
		// threshold of 15, for example, gives ceil(7.5) = 8.
		assertEquals((int) Math.ceil(ModConfigs.GREED.getReputationThreshold(tree.getGreedTier()) * 0.5), trees.getGreedReputation(owner) - reputation);
		assertTrue(DiscoveredEmblemsData.get(host.server()).hasDiscoveredEmblem(owner, EmblemConfig.CROWN));
	}

	private static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	/** Saves the overworld's data, reads one entry back from its file and puts it in place of the one in memory. */
	private static <T extends SavedData> T reload(String name, Function<CompoundTag, T> load) {
		DimensionDataStorage storage = Host.get().overworld().m_8895_();
		storage.m_78151_();
		// A separate DimensionDataStorage over world/data reads the entry from disk rather than
		// from the live storage's cache.
		T data = new DimensionDataStorage(new File("world/data")).m_164861_(load, () -> null, name);
		// The object read back replaces the cached entry under the same name, so static lookups
		// such as ServerVaults.get return it.
		storage.m_164855_(name, data);
		return data;
	}
}
