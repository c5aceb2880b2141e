package selnenor.vault.entity.renderer.greed;

import selnenor.vault.entity.entity.greed.GreedEntity;
import selnenor.vault.entity.model.greed.GreedModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * Renderer for the greed mobs without a renderer of their own (the death family): the mob's
 * {@link GreedModel} with a 0.5 shadow.
 */
public class GreedRenderer<T extends GreedEntity> extends GeoEntityRenderer<T> {
    public GreedRenderer(EntityRendererProvider.Context context, String name) {
        super(context, new GreedModel<>(name));
        this.f_114477_ = 0.5f;
    }
}
