/*
 * On each render the compass comes from CompassItem.getCompass for the local player, with the
 * empty stack as fallback, so the editor shows the name instead when none is found.
 */
package selnenor.vault.client.render.hud.module;

import selnenor.vault.item.CompassItem;
import selnenor.vault.options.VaultOption;
import selnenor.vault.options.types.InventoryHudElementOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/** Shows the vault compass the player carries. */
public class CompassHudModule extends ItemHudModule {
	public CompassHudModule(VaultOption<InventoryHudElementOptions> options) {
		super("compass", () -> CompassItem.getCompass(Minecraft.m_91087_().f_91074_).orElse(ItemStack.f_41583_), options);
	}
}
