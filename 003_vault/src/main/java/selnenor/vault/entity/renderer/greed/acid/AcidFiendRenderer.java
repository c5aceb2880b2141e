/*
 * Draws the acid fiend through GeckoLib with a new AcidFiendModel, sets f_114477_ to 0.55, and
 * always returns that model's static TEXTURE.
 */
package selnenor.vault.entity.renderer.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidFiendEntity;
import selnenor.vault.entity.model.greed.acid.AcidFiendModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * Renderer for Acid Fiend entity.
 */
public class AcidFiendRenderer extends GeoEntityRenderer<AcidFiendEntity> {

    public AcidFiendRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new AcidFiendModel());
        // Shadow radius
        this.f_114477_ = 0.55f;
    }

    @Override
    public ResourceLocation getTextureLocation(AcidFiendEntity animatable) {
        // The texture does not depend on the entity's state, so every fiend looks the same.
        return AcidFiendModel.TEXTURE;
    }
}
