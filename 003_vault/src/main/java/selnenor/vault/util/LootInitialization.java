package selnenor.vault.util;

import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.VaultGearItem;

import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.item.core.DataInitializationItem;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.world.data.PlayerVaultStatsData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Readies generated loot for play.
 */
public class LootInitialization {
	/**
	 * Gear gets the item level it was made at (and stays unidentified until used); items with
	 * data to roll roll it; other items are returned as they are.
	 */
	/** Loot found in a vault is made at the vault owner's level (0 for a vault without one). */
	public static ItemStack initializeVaultLoot(ItemStack stack, Vault vault, BlockPos pos, RandomSource random) {
		UUID owner = vault.get(Vault.OWNER);
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		return initializeVaultLoot(stack, owner == null || server == null ? 0 : PlayerVaultStatsData.get(server).getVaultStats(owner).getVaultLevel(), random);
	}

	public static ItemStack initializeVaultLoot(ItemStack stack, int vaultLevel) {
		return initializeVaultLoot(stack, vaultLevel, JavaRandom.ofNanoTime());
	}

	private static ItemStack initializeVaultLoot(ItemStack stack, int vaultLevel, RandomSource random) {
		if (stack.m_41720_() instanceof DataInitializationItem item) {
			item.initialize(stack, random);
		}
		if (stack.m_41720_() instanceof VaultGearItem) {
			VaultGearData data = VaultGearData.read(stack);
			data.setItemLevel(vaultLevel);
			data.write(stack);
		}
		return stack;
	}
}
