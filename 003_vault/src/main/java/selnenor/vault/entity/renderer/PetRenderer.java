/*
 * Renders every PetEntity through GeckoLib with one PetModel, setting the inherited f_114477_
 * field to the fixed value 0.4.
 */
package selnenor.vault.entity.renderer;

import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.entity.model.PetModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * Draws a pet with its variant's model.
 */
public class PetRenderer extends GeoEntityRenderer<PetEntity> {
    public PetRenderer(EntityRendererProvider.Context context) {
        super(context, new PetModel());
        this.f_114477_ = 0.4f;
    }
}
