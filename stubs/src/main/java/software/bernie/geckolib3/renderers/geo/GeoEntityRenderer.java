// Stand-in for the GeckoLib API: an entity renderer for a geo model: it runs the controllers and draws nothing.
package software.bernie.geckolib3.renderers.geo;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.model.AnimatedGeoModel;

public abstract class GeoEntityRenderer<T extends LivingEntity & IAnimatable> extends EntityRenderer<T> {
    protected final AnimatedGeoModel<T> modelProvider;
    protected float widthScale = 1;
    protected float heightScale = 1;

    protected GeoEntityRenderer(EntityRendererProvider.Context context, AnimatedGeoModel<T> modelProvider) {
        super(context);
        this.modelProvider = modelProvider;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Limb swing stays 0 and its amount is just 1 or 0 by this threshold, while GeckoLib takes
        // both from the entity's limb animation and counts an amount beyond 0.15 as moving.
        boolean moving = entity.m_20184_().m_82556_() > 1.0E-6;
        modelProvider.setLivingAnimations(entity, entity.m_142049_(), new AnimationEvent<>(entity, 0, moving ? 1 : 0, partialTicks, moving));
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return getTextureLocation(entity);
    }

    public ResourceLocation getTextureLocation(T entity) {
        return modelProvider.getTextureLocation(entity);
    }
}
