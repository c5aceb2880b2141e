/*
 * Builds the display name and description from the key, e.g. key "backpack" gives the description
 * "Displays the backpack item.".
 */
package selnenor.vault.client.render.hud.module;

import selnenor.vault.client.render.hud.InventoryHudHelper;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.options.VaultOption;
import selnenor.vault.options.types.InventoryHudElementOptions;
import selnenor.vault.util.StringUtils;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

/**
 * Shows the item the supplier gives (an equipped piece, a curio, a carried tool) as a 16x16 icon.
 */
public class ItemHudModule extends ElementOptionsHudModule {
	private final Supplier<ItemStack> item;

	public ItemHudModule(String key, Supplier<ItemStack> item, VaultOption<InventoryHudElementOptions> options) {
		super(key, StringUtils.convertToTitleCase(key), "Displays the " + key.replace('_', ' ') + " item.", options);
		this.item = item;
	}

	@Override
	protected void renderModule(ModuleRenderContext ctx) {
		ItemStack stack = this.item.get();
		// An empty stack falls back to the base, which draws the name only in the editor, so
		// nothing shows in play.
		if (stack.m_41619_()) {
			super.renderModule(ctx);
		} else {
			// Drawn at 0,0 because the base has already moved the pose to the module's corner and
			// scaled it.
			InventoryHudHelper.renderScaledGuiItem(ctx.getPoseStack(), stack, 0, 0, false, 1.0F);
		}
	}
}
