/*
 * Draws the time bomb with the vanilla creeper model and texture, and drives its size and flashing
 * from the entity's getFuseProgress value. m_7546_ applies one uniform scale to the pose stack,
 * and m_6931_ returns a value that alternates between 0 and the progress held within 0.5..1.
 */
package selnenor.vault.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.entity.entity.TimeBombEntity;

import javax.annotation.Nonnull;

import net.minecraft.client.model.CreeperModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class TimeBombRenderer extends MobRenderer<TimeBombEntity, CreeperModel<TimeBombEntity>> {

    /**
     * One texture is used for every time bomb, whatever its state.
     */
    private static final ResourceLocation CREEPER_TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/creeper/creeper.png");

    public TimeBombRenderer(EntityRendererProvider.Context context) {
        super(context, new CreeperModel<>(context.m_174023_(ModelLayers.f_171285_)), 0.5f);
    }

    @Override
    protected void m_7546_(TimeBombEntity entity, PoseStack poseStack, float partialTicks) {
        // Scale based on fuse progress - grows as countdown progresses
        float fuseProgress = entity.getFuseProgress();
        float swell = Mth.m_14179_(partialTicks, fuseProgress, fuseProgress);
        
        // Pulsating effect that intensifies as fuse burns down
        float scale = 1.0f + Mth.m_14031_(swell * 100.0f) * swell * 0.01f;
        scale = Mth.m_14036_(scale, 0.8f, 1.2f);
        
        // Additional growth near explosion
        float scaleFactor = 1.0f + swell * 0.3f;
        // The same factor goes on all three axes, so the bomb grows evenly; scaleFactor runs from
        // 1.0 at swell 0 to 1.3 at swell 1, so swell 0.5 gives 1.15 before the pulse term.
        poseStack.m_85841_(scale * scaleFactor, scale * scaleFactor, scale * scaleFactor);
    }

    @Override
    protected float m_6931_(TimeBombEntity entity, float partialTicks) {
        // White flashing as fuse counts down
        float fuseProgress = entity.getFuseProgress();
        
        // The parity of (int)(progress × 10) flips every 0.1 of progress, which gives ten
        // alternating bands: 0.25 gives 2, which is even, so 0; 0.35 gives 3, which is odd, so the
        // progress is raised to 0.5.
        return (int)(fuseProgress * 10.0f) % 2 == 0 ? 0.0f : Mth.m_14036_(fuseProgress, 0.5f, 1.0f);
    }

    @Nonnull
    @Override
    public ResourceLocation m_5478_(@Nonnull TimeBombEntity entity) {
        // Every instance shares the single static texture above.
        return CREEPER_TEXTURE;
    }
}
