/*
 * Draws the acid pursuer through GeckoLib with a new AcidPursuerModel, sets f_114477_ to 0.5, and
 * always returns that model's static TEXTURE.
 */
package selnenor.vault.entity.renderer.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidPursuerEntity;
import selnenor.vault.entity.model.greed.acid.AcidPursuerModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * Renderer for Acid Pursuer entity.
 */
public class AcidPursuerRenderer extends GeoEntityRenderer<AcidPursuerEntity> {

    public AcidPursuerRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new AcidPursuerModel());
        // Shadow radius
        this.f_114477_ = 0.5f;
    }

    @Override
    public ResourceLocation getTextureLocation(AcidPursuerEntity animatable) {
        // The texture does not depend on the entity's state, so every pursuer looks the same.
        return AcidPursuerModel.TEXTURE;
    }
}
