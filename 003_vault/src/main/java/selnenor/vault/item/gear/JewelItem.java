package selnenor.vault.item.gear;

import selnenor.vault.gear.VaultGearType;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.BasicItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A jewel, a gear piece of type JEWEL (jewel uniques are made as one).
 */
public class JewelItem extends BasicItem implements VaultGearItem {
	public JewelItem(ResourceLocation id) {
		super(id, new Properties().m_41491_(ModItems.GEAR_GROUP).m_41487_(1));
	}

	@Override
	public VaultGearType getGearType(ItemStack stack) {
		return VaultGearType.JEWEL;
	}
}
