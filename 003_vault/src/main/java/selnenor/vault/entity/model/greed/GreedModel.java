package selnenor.vault.entity.model.greed;

import selnenor.vault.entity.entity.greed.GreedEntity;
import selnenor.vault.entity.model.NamedGeoModel;

import net.minecraft.resources.ResourceLocation;

/**
 * GeckoLib model of a greed mob: its files are named after the mob, in the greed folders.
 */
public class GreedModel<T extends GreedEntity> extends NamedGeoModel<T> {
    public GreedModel(String name) {
        super("greed/" + name);
    }

    public static ResourceLocation texture(String name) {
        return NamedGeoModel.texture("greed/" + name);
    }
}
