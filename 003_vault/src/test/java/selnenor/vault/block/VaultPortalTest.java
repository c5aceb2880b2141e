package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.VaultPortalTileEntity;
import selnenor.vault.core.Version;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.item.crystal.time.ValueCrystalTime;
import selnenor.vault.world.data.ServerVaults;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

import standin.Host;

class VaultPortalTest {
	@Test
	void portalKeepsItsCrystalAndClosesWhenItsVaultEnds() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		BlockPos pos = new BlockPos(4, 64, 21);
		Blocks.place(pos, ModBlocks.VAULT_PORTAL);
		VaultPortalTileEntity portal = (VaultPortalTileEntity) level.m_7702_(pos);
		assertTrue(portal.getData().isEmpty());

		// the crystal opened a vault of 1200 ticks: the vault is made from it, the portal holds it
		CrystalData crystal = CrystalData.empty();
		crystal.setTime(new ValueCrystalTime(1200));
		Vault vault = new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest());
		crystal.configure(vault, JavaRandom.ofInternal(1));
		assertEquals(1200, vault.get(Vault.CLOCK).get(TickClock.DISPLAY_TIME));
		crystal.getProperties().setVaultId(vault.get(Vault.ID));
		ServerVaults.add(vault);
		portal.setCrystalData(crystal);

		// the client's portal hears of it; a reloaded portal keeps it
		VaultPortalTileEntity client = (VaultPortalTileEntity) Minecraft.m_91087_().f_91073_.m_7702_(pos);
		assertEquals(vault.get(Vault.ID), client.getData().orElseThrow().getProperties().getVaultId());
		VaultPortalTileEntity copy = new VaultPortalTileEntity(pos, portal.m_58900_());
		copy.m_142466_(portal.m_187482_());
		assertEquals(1200, ((ValueCrystalTime) copy.getData().orElseThrow().getTime()).getTicks());
		assertEquals(vault.get(Vault.ID), copy.getData().orElseThrow().getProperties().getVaultId());

		host.tick(5);
		assertSame(ModBlocks.VAULT_PORTAL, level.m_8055_(pos).m_60734_());
		// the vault finishes and is dropped: the portal goes with it
		vault.set(Vault.FINISHED);
		host.tick(2);
		assertTrue(level.m_8055_(pos).m_60795_());
	}
}
