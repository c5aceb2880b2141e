package selnenor.vault.item.render.glint;

import net.minecraft.world.item.ItemStack;

/**
 * An item that draws its own glint over its stacks (see {@link GlintRenderer}).
 */
public interface IGlintProvider {
	boolean hasCustomGlint(ItemStack stack);

	GlintConfiguration getGlintConfiguration(ItemStack stack);
}
