package selnenor.vault.item.render.core;

import java.util.function.Consumer;

import net.minecraft.client.resources.model.ModelResourceLocation;

/**
 * An item whose models are loaded by name rather than found from its registry name.
 */
public interface IManualModelLoading {
	void loadModels(Consumer<ModelResourceLocation> consumer);
}
