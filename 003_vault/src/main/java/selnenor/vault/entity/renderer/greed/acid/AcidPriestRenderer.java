/*
 * Draws the acid priest through GeckoLib with a new AcidPriestModel, sets f_114477_ to 0.5, and
 * always returns that model's static TEXTURE.
 */
package selnenor.vault.entity.renderer.greed.acid;

import selnenor.vault.entity.entity.greed.acid.AcidPriestEntity;
import selnenor.vault.entity.model.greed.acid.AcidPriestModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * Renderer for Acid Priest entity.
 */
public class AcidPriestRenderer extends GeoEntityRenderer<AcidPriestEntity> {

    public AcidPriestRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new AcidPriestModel());
        // Shadow radius
        this.f_114477_ = 0.5f;
    }

    @Override
    public ResourceLocation getTextureLocation(AcidPriestEntity animatable) {
        // The texture does not depend on the entity's state, so every priest looks the same.
        return AcidPriestModel.TEXTURE;
    }
}
