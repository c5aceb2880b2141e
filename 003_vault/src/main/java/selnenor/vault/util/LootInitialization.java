package selnenor.vault.util;

import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.VaultGearItem;

import net.minecraft.world.item.ItemStack;

/**
 * Readies generated loot for play.
 */
public class LootInitialization {
	/**
	 * Gear gets the item level it was made at (and stays unidentified until used); other items
	 * are returned as they are.
	 */
	public static ItemStack initializeVaultLoot(ItemStack stack, int vaultLevel) {
		if (stack.m_41720_() instanceof VaultGearItem) {
			VaultGearData data = VaultGearData.read(stack);
			data.setItemLevel(vaultLevel);
			data.write(stack);
		}
		return stack;
	}
}
