package selnenor.vault.item.render.core;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * An item with models loaded by name, drawn by {@link ManualModelItemRenderer} with the model its
 * stack names (null: none).
 */
public interface ManualModelItem extends IManualModelLoading {
	ModelResourceLocation getModelLocation(ItemStack stack);
}
