package selnenor.vault.gear.item;

import net.minecraft.world.item.ItemStack;

/**
 * Gear worn in a curio slot; its gear attributes count only in the slot it is made for.
 */
public interface CuriosGearItem {
	boolean isIntendedSlot(ItemStack stack, String slot);
}
