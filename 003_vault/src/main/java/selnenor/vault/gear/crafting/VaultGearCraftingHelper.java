package selnenor.vault.gear.crafting;

import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.world.data.PlayerProficiencyData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Makes forged gear.
 */
public class VaultGearCraftingHelper {
	/**
	 * A new unidentified piece at the given level, marked with its crafter. A real craft (not a
	 * preview) raises the crafter's proficiency by one.
	 */
	public static ItemStack doCraftGear(VaultGearItem item, ServerPlayer crafter, int level, boolean preview) {
		ItemStack stack = new ItemStack((Item) item);
		VaultGearData data = VaultGearData.read(stack);
		data.setState(VaultGearState.UNIDENTIFIED);
		data.setItemLevel(level);
		data.createOrReplaceAttributeValue(ModGearAttributes.CRAFTED_BY, crafter.m_7755_().m_6111_());
		data.write(stack);
		if (!preview) PlayerProficiencyData.get(crafter.f_8924_).addProficiency(crafter, 1);
		return stack;
	}
}
