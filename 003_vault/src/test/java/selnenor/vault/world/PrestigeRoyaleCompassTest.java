/*
 * Checks three per-player stores on one host: prestige power trees, royale skill snapshots and
 * compass mode progress. The prestige part looks a tree up both by player and by UUID, replaces
 * it, and expects a bonus-tier revision, a separate client copy and a load from a CompoundTag. The
 * royale part stores the player's stats together with fresh ability and talent trees, reads them
 * back from a tag and removes them once. The compass part expects progress to be dropped until the
 * Vault Compass research is done and a compass is in the inventory, and the mode to unlock once
 * enough progress is added.
 */
package selnenor.vault.world;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.data.ClientPrestigePowersData;
import selnenor.vault.item.CompassItem;
import selnenor.vault.item.VaultCompassMode;
import selnenor.vault.skill.PlayerVaultStats;
import selnenor.vault.skill.tree.AbilityTree;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.skill.tree.TalentTree;
import selnenor.vault.world.data.PlayerPrestigePowersData;
import selnenor.vault.world.data.PlayerResearchesData;
import selnenor.vault.world.data.VaultPlayerCompassData;
import selnenor.vault.world.data.PlayerVaultStatsData;
import selnenor.vault.world.data.RoyaleSkillSnapshotData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

class PrestigeRoyaleCompassTest {
	@Test
	void prestigePowersAndRoyaleSnapshotsAreKeptPerPlayer() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		PlayerPrestigePowersData prestige = PlayerPrestigePowersData.get(host.overworld());
		PrestigeTree powers = prestige.getPowers(player);
		// Looking the tree up by player and by UUID must return the same instance, so both keys
		// lead to one stored tree.
		assertSame(powers, prestige.getPowers(player.m_142081_()));

		// A new tree is stored, counted as a bonus-tier change and sent to the client store.
		PrestigeTree replaced = new PrestigeTree();
		prestige.setPrestige(player, replaced);
		assertSame(replaced, prestige.getPowers(player));
		assertEquals(1, prestige.getBonusTierRevision(player.m_142081_()));
		// The client store holds its own tree rather than the server instance, and a fresh tree
		// has no learned nodes.
		assertNotSame(replaced, ClientPrestigePowersData.getTree());
		assertTrue(ClientPrestigePowersData.getLearnedPrestigeNodes().isEmpty());
		PlayerPrestigePowersData loaded = new PlayerPrestigePowersData();
		loaded.load(prestige.m_7176_(new CompoundTag()));
		assertNotNull(loaded.getPowers(player));

		// Royale: the player's trees and unspent points are kept until the royale ends.
		PlayerVaultStats stats = PlayerVaultStatsData.get(host.overworld()).getVaultStats(player);
		stats.setPrestigePoints(4);
		RoyaleSkillSnapshotData royale = RoyaleSkillSnapshotData.get(host.overworld());
		royale.putSnapshot(player.m_142081_(), stats, new AbilityTree(), new TalentTree());
		RoyaleSkillSnapshotData reloaded = new RoyaleSkillSnapshotData();
		reloaded.load(royale.m_7176_(new CompoundTag()));
		assertTrue(reloaded.hasSnapshot(player.m_142081_()));
		// removeSnapshot returns the stored stats, so the 4 prestige points set above come back
		// after the tag round trip, and the entry is gone afterwards.
		assertEquals(4, reloaded.removeSnapshot(player.m_142081_()).getPrestigePoints());
		assertFalse(reloaded.hasSnapshot(player.m_142081_()));

		// Compass modes: progress counts only with the research and a compass; the requirement unlocks the mode.
		VaultPlayerCompassData.addProgress(player, VaultCompassMode.OBJECTIVE, 6);
		// Without the research and a compass, the six points are dropped and progress stays at
		// zero.
		assertEquals(0, VaultPlayerCompassData.get().get(player.m_142081_()).getProgress(VaultCompassMode.OBJECTIVE));
		PlayerResearchesData.get(host.overworld()).getResearches(player).research("Vault Compass");
		// A compass ItemStack is put at index 3 of f_35974_ so that the next addProgress counts.
		player.m_150109_().f_35974_.set(3, new ItemStack(new CompassItem(new Item.Properties())));
		VaultPlayerCompassData.addProgress(player, VaultCompassMode.OBJECTIVE, 6);
		// Six points are not yet enough to unlock the mode; adding 5 more gives 6 + 5 = 11, which
		// is expected to unlock it and to post the announcement as the last chat message.
		assertFalse(VaultPlayerCompassData.CLIENT.get(player.m_142081_()).isUnlocked(VaultCompassMode.OBJECTIVE, player));
		VaultPlayerCompassData.addProgress(player, VaultCompassMode.OBJECTIVE, 5);
		assertEquals(11, VaultPlayerCompassData.CLIENT.get(player.m_142081_()).getProgress(VaultCompassMode.OBJECTIVE));
		assertEquals("Unlocked compass mode: Objective", player.messages().get(player.messages().size() - 1).getString());
	}
}
