/*
 * Draws the acid hunter through GeckoLib with a new AcidHunterModel, sets f_114477_ to 0.5, and
 * always returns that model's static TEXTURE.
 */
package selnenor.vault.entity.renderer.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidHunterEntity;
import selnenor.vault.entity.model.greed.acid.AcidHunterModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * Renderer for Acid Hunter entity.
 */
public class AcidHunterRenderer extends GeoEntityRenderer<AcidHunterEntity> {

    public AcidHunterRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new AcidHunterModel());
        // Shadow radius
        this.f_114477_ = 0.5f;
    }

    @Override
    public ResourceLocation getTextureLocation(AcidHunterEntity animatable) {
        // The texture does not depend on the entity's state, so every hunter looks the same.
        return AcidHunterModel.TEXTURE;
    }
}
