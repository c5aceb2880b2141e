package selnenor.vault.world;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.world.data.LevelSyncData;
import selnenor.vault.world.data.PlayerVaultStatsData;
import selnenor.vault.world.data.VaultPartyExpData;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

class PartyExpTest {
	@Test
	void partyExperienceIsSharedAtTheVaultsEnd() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		UUID online = player.m_142081_(), offline = UUID.randomUUID(), dead = UUID.randomUUID(), vault = UUID.randomUUID();
		VaultPartyExpData data = VaultPartyExpData.get(host.overworld());
		data.addPlayerXp(vault, online, 300);
		data.addPlayerXp(vault, offline, 100);
		data.addPlayerXp(vault, offline, 100);
		data.addPlayerXp(vault, dead, 0);
		assertEquals(300, data.getDistributionXP(vault, VaultPartyExpSharing.HIGHEST));
		assertEquals(200, data.getDistributionXP(vault, VaultPartyExpSharing.LOWEST));
		assertEquals(250, data.getDistributionXP(vault, VaultPartyExpSharing.AVERAGE));
		assertEquals(0, data.getDistributionXP(UUID.randomUUID(), VaultPartyExpSharing.HIGHEST), "no data, nothing to share");

		VaultPartyExpData loaded = new VaultPartyExpData();
		loaded.load(data.m_7176_(new CompoundTag()));
		assertEquals(200, loaded.getVaultXpMap(vault).get(offline));

		ItemStack companion = new ItemStack(new CompanionItem(new Item.Properties()));
		player.m_150109_().f_35974_.set(5, companion);
		VirtualWorld world = VirtualWorld.create(new ResourceLocation("the_vault", "party_test"), ThreadingMode.values()[0]);
		data.distributeXp(world, vault, 250);
		PlayerVaultStatsData stats = PlayerVaultStatsData.get(host.overworld());
		assertEquals(250, stats.getVaultStats(online).getExp());
		assertEquals(250, stats.getVaultStats(offline).getExp());
		assertEquals(0, stats.getVaultStats(dead).getExp());
		assertEquals(250, CompanionItem.getCompanionXp(companion));
		assertEquals("message.the_vault.received_party_xp 250", player.messages().get(player.messages().size() - 1).getString());

		// A level-sync team is paid once.
		LevelSyncData sync = LevelSyncData.get(host.server());
		host.command("gamerule vaultLevelSyncEnabled true");
		sync.createTeam(online, offline);
		data.distributeXp(world, vault, 250);
		assertEquals(250 * 3, stats.getVaultStats(online).getExp() + stats.getVaultStats(offline).getExp());
	}
}
