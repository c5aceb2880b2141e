// Stand-in for the GeckoLib API: a block entity renderer for a geo model: it runs the controllers and draws nothing.
package software.bernie.geckolib3.renderers.geo;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.model.AnimatedGeoModel;

@SuppressWarnings("rawtypes")
public abstract class GeoBlockRenderer<T extends BlockEntity & IAnimatable> implements BlockEntityRenderer {
    protected final AnimatedGeoModel<T> modelProvider;

    protected GeoBlockRenderer(BlockEntityRendererProvider.Context context, AnimatedGeoModel<T> modelProvider) {
        this.modelProvider = modelProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void m_6922_(BlockEntity tile, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        render((T) tile, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * poseStack, buffer and packedLight go unused here, while GeckoLib's render draws the model
     * with them.
     */
    public void render(T tile, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        modelProvider.setLivingAnimations(tile, tile.m_58899_().hashCode(), new AnimationEvent<>(tile, 0, 0, partialTicks, false));
    }
}
