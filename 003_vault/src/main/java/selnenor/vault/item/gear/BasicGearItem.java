package selnenor.vault.item.gear;

import selnenor.vault.gear.VaultGearType;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.BasicItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A gear piece of one type with nothing of its own: the vault sword (SWORD) and the jewel (JEWEL,
 * jewel uniques are made as one).
 */
public class BasicGearItem extends BasicItem implements VaultGearItem {
	private final VaultGearType type;

	public BasicGearItem(ResourceLocation id, VaultGearType type) {
		super(id, new Properties().m_41491_(ModItems.GEAR_GROUP).m_41487_(1));
		this.type = type;
	}

	@Override
	public VaultGearType getGearType(ItemStack stack) {
		return this.type;
	}
}
