/*
 * Renders any VaultBossBaseEntity through a GeckoLib renderer whose model is a NamedGeoModel
 * picked by the given name, with a shadow value chosen by the caller.
 */
package selnenor.vault.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.entity.boss.VaultBossBaseEntity;
import selnenor.vault.entity.boss.VaultBossEntity;
import selnenor.vault.entity.model.NamedGeoModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

/**
 * Draws a boss with its named model, then its traits.
 */
public class BossRenderer<T extends VaultBossBaseEntity> extends GeoEntityRenderer<T> {
    public BossRenderer(EntityRendererProvider.Context context, String name, float shadow) {
        super(context, new NamedGeoModel<>(name));
        // The shadow argument is written to the inherited field f_114477_.
        this.f_114477_ = shadow;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        // Traits are drawn only after the model, and only for bosses that are VaultBossEntity
        // instances; other base entities get the model alone.
        if (entity instanceof VaultBossEntity boss) VaultBossTraitRenderer.renderTraits(boss);
    }
}
