/*
 * Runs one vault from start to finish on its TickClock and checks its snapshot after the host
 * stops. The vault gets its own VirtualWorld, a Runner for the player and a 40-tick greed
 * extension, and VaultSnapshots records it at start and at end. After the host stops, the snapshot
 * data is read back from world/data into the overworld storage. The test then checks the start and
 * end states, the listeners and the player's stat total. The world folder is deleted before and
 * after the run, so no saves from other tests are read and none are left behind.
 */
package selnenor.vault.world.data;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.stat.StatsCollector;
import selnenor.vault.core.vault.stat.VaultSnapshot;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.vault.time.modifier.ClockModifier;
import selnenor.vault.core.vault.time.modifier.GreedExtension;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.UUID;

import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;

import standin.Host;

class VaultRunTest {
	@Test
	void vaultRunsOnItsClockAndItsSnapshotIsSavedAndLoaded() throws Exception {
		// Deleting first means the snapshot read later can only come from this run.
		deleteWorld();
		Host host = Host.start("selnenor.vault.VaultMod");
		UUID player = host.player().m_142081_();
		UUID id = UUID.randomUUID();
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.OWNER, player).set(Vault.VERSION, Version.latest())
				.set(Vault.CLOCK, TickClock.of(100)).set(Vault.LISTENERS, new Listeners()).set(Vault.OBJECTIVES, new Objectives()).set(Vault.STATS, new StatsCollector());
		// The world name is built from the vault id, so each vault gets its own world.
		VirtualWorld world = VirtualWorld.create(VaultMod.id("vault_" + id), ThreadingMode.CONCURRENT);
		VirtualWorlds.register(world);
		vault.initServer(world);
		vault.get(Vault.LISTENERS).add(world, vault, new Runner().set(Listener.ID, player));
		ClockModifier greed = new GreedExtension(host.player(), 40);
		vault.get(Vault.CLOCK).addModifier(greed);
		// The start state is recorded here, before any tick applies the extension, so it keeps a
		// display time of 100.
		VaultSnapshots.onVaultStarted(vault);

		// the greed extension adds its 40 ticks once, the clock counts down each tick
		host.tick(10);
		TickClock clock = vault.get(Vault.CLOCK);
		// 100 + 40 - 10 = 130.
		assertEquals(130, clock.get(TickClock.DISPLAY_TIME));
		assertEquals(10, clock.get(TickClock.LOGICAL_TIME));
		assertTrue(greed.has(ClockModifier.CONSUMED));
		clock.set(TickClock.PAUSED);
		// While PAUSED, five ticks leave the display time at 130.
		host.tick(5);
		assertEquals(130, clock.get(TickClock.DISPLAY_TIME));
		clock.remove(TickClock.PAUSED);
		// 130 more ticks use up the 130 that remain, so the vault ends FINISHED with a display
		// time of 0.
		host.tick(130);
		assertTrue(vault.has(Vault.FINISHED));
		VaultSnapshots.onVaultEnded(vault);
		vault.releaseServer();
		host.stop();

		// a fresh manifest read from disk finds the snapshot file with the start and end states
		VaultSnapshots loaded = new DimensionDataStorage(new File("world/data")).m_164861_(tag -> { VaultSnapshots data = new VaultSnapshots(); data.load(tag); return data; }, VaultSnapshots::new, "the_vault_VaultSnapshots");
		host.overworld().m_8895_().m_164855_("the_vault_VaultSnapshots", loaded);
		VaultSnapshot snapshot = VaultSnapshots.get(id);
		assertEquals(id, snapshot.getStart().get(Vault.ID));
		assertFalse(snapshot.getStart().has(Vault.FINISHED));
		assertEquals(100, snapshot.getStart().get(Vault.CLOCK).get(TickClock.DISPLAY_TIME));
		assertTrue(snapshot.getEnd().has(Vault.FINISHED));
		assertEquals(0, snapshot.getEnd().get(Vault.CLOCK).get(TickClock.DISPLAY_TIME));
		assertInstanceOf(GreedExtension.class, snapshot.getEnd().get(Vault.CLOCK).get(TickClock.MODIFIERS).get(0));
		assertInstanceOf(Runner.class, snapshot.getEnd().get(Vault.LISTENERS).get(player));
		// getStatTotals counts this one finished vault for the player.
		assertEquals(1, VaultSnapshots.getStatTotals(player).getVaults());
		deleteWorld();
	}

	/** The saves of this test are not left for the tests that run after it. */
	private static void deleteWorld() throws java.io.IOException {
		File folder = new File("world");
		// Sorting paths in reverse order puts files before their folders, so each folder is
		// already empty when it is deleted.
		if (folder.exists()) try (var files = Files.walk(folder.toPath())) { files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete); }
	}
}
