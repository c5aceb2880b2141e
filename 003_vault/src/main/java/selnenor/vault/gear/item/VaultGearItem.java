package selnenor.vault.gear.item;

import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.VaultGearType;
import selnenor.vault.gear.data.VaultGearData;

import net.minecraft.world.item.ItemStack;

/**
 * An item that carries vault gear data.
 */
public interface VaultGearItem {
	VaultGearType getGearType(ItemStack stack);

	static VaultGearState getState(ItemStack stack) {
		return VaultGearData.read(stack).getState();
	}
}
