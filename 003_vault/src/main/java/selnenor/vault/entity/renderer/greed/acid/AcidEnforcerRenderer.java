/*
 * Draws the acid enforcer through GeckoLib with a new AcidEnforcerModel, sets f_114477_ to 0.5,
 * and always returns that model's static TEXTURE.
 */
package selnenor.vault.entity.renderer.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidEnforcerEntity;
import selnenor.vault.entity.model.greed.acid.AcidEnforcerModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * Renderer for Acid Enforcer entity.
 */
public class AcidEnforcerRenderer extends GeoEntityRenderer<AcidEnforcerEntity> {

    public AcidEnforcerRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new AcidEnforcerModel());
        // Shadow radius
        this.f_114477_ = 0.5f;
    }

    @Override
    public ResourceLocation getTextureLocation(AcidEnforcerEntity animatable) {
        // The texture does not depend on the entity's state, so every enforcer looks the same.
        return AcidEnforcerModel.TEXTURE;
    }
}
