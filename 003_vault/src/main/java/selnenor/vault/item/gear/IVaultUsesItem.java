package selnenor.vault.item.gear;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * An item that acts for a limited number of vaults.
 */
public interface IVaultUsesItem {
	boolean isUsable(ItemStack stack, Player player);
}
