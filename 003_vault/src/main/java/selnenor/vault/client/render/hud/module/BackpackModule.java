/*
 * On each render the supplier scans the player's inventory list and returns the first backpack
 * stack, or the empty stack, in which case the editor shows the name instead.
 */
package selnenor.vault.client.render.hud.module;

import selnenor.vault.init.ModOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

/** Shows the first backpack the player carries. */
public class BackpackModule extends ItemHudModule {
	public BackpackModule() {
		super("backpack", () -> Minecraft.m_91087_().f_91074_.m_150109_().f_35974_.stream()
				.filter(stack -> stack.m_41720_() instanceof BackpackItem).findFirst().orElse(ItemStack.f_41583_), ModOptions.BACKPACK);
	}
}
