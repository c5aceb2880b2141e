/*
 * Checks RefinedStorageControllerOwners, which maps a dimension and block position to an owning
 * player. get returns the same instance for the overworld, and the owner survives a save into a
 * CompoundTag and a load. The loaded copy also lists and clears owned controllers.
 */
package selnenor.vault.integration;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.Host;

class RefinedStorageOwnersTest {
	@Test
	void controllerOwnersAreKeptPerDimensionAndSurviveSaving() {
		Host host = Host.start("selnenor.vault.VaultMod");
		UUID owner = host.player().m_142081_();
		BlockPos pos = new BlockPos(3, 64, -7);
		RefinedStorageControllerOwners data = RefinedStorageControllerOwners.get(host.overworld());
		data.setOwner(Level.f_46428_, pos, owner);
		assertSame(data, RefinedStorageControllerOwners.get(host.overworld()));
		assertEquals(owner, data.getOwner(Level.f_46428_, pos));
		// Same position in another dimension finds nothing, so owners are keyed by both.
		assertNull(data.getOwner(Level.f_46430_, pos));

		RefinedStorageControllerOwners loaded = RefinedStorageControllerOwners.load(data.m_7176_(new CompoundTag()));
		List<BlockPos> owned = new ArrayList<>();
		loaded.forEachOwnedController(owner, (dim, p) -> owned.add(p));
		assertEquals(List.of(pos), owned);
		loaded.clearOwner(Level.f_46428_, pos);
		assertNull(loaded.getOwner(Level.f_46428_, pos));
	}
}
