/*
 * Draws the obelisk block entity as a GeckoLib model scaled up around the block. When the entity
 * reports the BEAM_DRAWING state and has a controller position, it also draws a pulsing coloured
 * beam. The beam runs from ten blocks above the obelisk toward a point derived from the
 * controller. render draws the model through super.render, then calls renderBeam. renderBeam takes
 * its colour from getGodBeamColor and hands the geometry to renderLaser.
 */
package selnenor.vault.block.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;

import selnenor.vault.block.GodObeliskBlock;
import selnenor.vault.block.entity.GodObeliskBlockEntity;
import selnenor.vault.block.model.GodObeliskModel;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.init.ModRenderTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib3.renderers.geo.GeoBlockRenderer;

public class GodObeliskRenderer extends GeoBlockRenderer<GodObeliskBlockEntity> {

    /**
     * Applied on all three axes after the -3.5 shift. A model spanning 0..1 therefore ends up
     * spanning 0*8-3.5 = -3.5 to 1*8-3.5 = 4.5, whose midpoint 0.5 is the centre of the block
     * column.
     */
    private static final float SCALE = 8F;

    public GodObeliskRenderer(BlockEntityRendererProvider.Context renderManager) {
        super(renderManager, new GodObeliskModel());
    }

    @Override
    public int m_142163_() {
        // The same value 256 is also the distance argument in m_142756_, so changing it changes
        // both.
        return 256;
    }


    @Override
    public boolean m_142756_(BlockEntity blockEntity, Vec3 cameraPos) {
        // Compares the camera position against the vector built from the block position, using the
        // distance from m_142163_.
        return Vec3.m_82512_(blockEntity.m_58899_()).m_82509_(cameraPos, this.m_142163_());
    }

    public boolean m_5932_(BlockEntity blockEntity) {
        // Returns true for every block entity passed in.
        return true;
    }

    @Override
    public void render(GodObeliskBlockEntity tile, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The null-level check must come first because the next line reads the block state from
        // that level.
        if (tile.m_58901_() || tile.m_58904_() == null) return;
        // Stops drawing once the block at this position is no longer a GodObeliskBlock.
        if (!(tile.m_58904_().m_8055_(tile.m_58899_()).m_60734_() instanceof GodObeliskBlock))
            return;

        poseStack.m_85836_();

        // The shift is applied before scaling, so it is measured in unscaled block units.
        poseStack.m_85837_(-3.5, 0, -3.5);
        poseStack.m_85841_(SCALE, SCALE, SCALE);
        super.render(tile, partialTicks, poseStack, bufferSource, packedLight);


        // This closes the pose change opened above, so the scale of 8 affects only the model and
        // not the beam drawn after it.
        poseStack.m_85849_();

        if (tile.getAnimationState() == GodObeliskBlockEntity.AnimationState.BEAM_DRAWING && tile.getControllerPos() != null) {
            renderBeam(tile, partialTicks, poseStack, bufferSource);
        }
    }

    private void renderBeam(GodObeliskBlockEntity tile, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource) {
        BlockPos controllerPos = tile.getControllerPos();
        if (controllerPos == null) return;

        float beamProgress = tile.getBeamProgress();
        // Beam length scales with progress; for example, a 12-block span at progress 0.25 draws 3
        // blocks.
        if (beamProgress <= 0) return;

        // Game time comes from the client level rather than the tile's level, and the beam is
        // skipped if there is none.
        Level level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        float[] color = getGodBeamColor(tile.getGodType());

        // Beam parameters
        final float BEAM_HEIGHT = 10f;
        final float BASE_BEAM_WIDTH = 0.5f;
        final float MAX_BEAM_WIDTH = 1f;
        final float BASE_PULSE_FREQ = 0.3f;
        final float WIDTH_PULSE_BASE = 0.95f;
        final float WIDTH_PULSE_RANGE = 0.1f;

        // The start sits BEAM_HEIGHT above the obelisk; fullLength is the distance from there to
        // the target.
        Vec3 origin = Vec3.m_82512_(tile.m_58899_()).m_82520_(0, BEAM_HEIGHT, 0);
        Vec3 target = Vec3.m_82512_(controllerPos.m_7494_());

        Vec3 vec = target.m_82546_(origin);
        float fullLength = (float) vec.m_82553_();
        float currentLength = fullLength * beamProgress;

        // Pulse effect (both alpha and width)
        long gameTime = level.m_46467_();
        // The sine argument grows by 0.3 per tick, so one pulse lasts about 2π/0.3 ≈ 21 ticks.
        float pulse = (float) Math.sin((gameTime + partialTicks) * BASE_PULSE_FREQ);
        float normalizedPulse = pulse * 0.5f + 0.5f; // Range: 0-1

        // Apply alpha pulse
        float alpha = 0.5f + normalizedPulse * 0.5f;

        // Apply width pulse (0.95-1.05 range)
        float widthPulse = WIDTH_PULSE_BASE + (normalizedPulse * WIDTH_PULSE_RANGE);
        // With these constants the width stays between 0.475 and 0.525, below MAX_BEAM_WIDTH. At
        // pulse 0, for example, normalizedPulse is 0.5, alpha is 0.75 and width is 0.5.
        float width = Math.min(BASE_BEAM_WIDTH * widthPulse, MAX_BEAM_WIDTH);

        // Pitch is the angle above the horizontal plane and yaw is the angle in that plane. A
        // straight-down vector (0,-10,0) gives a pitch of -π/2.
        float pitch = (float) Math.atan2(vec.f_82480_, Math.sqrt(vec.f_82479_ * vec.f_82479_ + vec.f_82481_ * vec.f_82481_));
        float yaw = (float) Math.atan2(-vec.f_82481_, vec.f_82479_);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(ModRenderTypes.TOTEM_LASER_EFFECT);

        poseStack.m_85836_();
        // Places the local origin BEAM_HEIGHT+0.5 above the block corner, offset half a block in x
        // and z. The laser is then built along local x from there.
        poseStack.m_85837_(0.5, BEAM_HEIGHT + 0.5, 0.5);
        poseStack.m_85845_(Quaternion.m_175228_(0, yaw, pitch));
        renderLaser(vertexConsumer, poseStack.m_85850_().m_85861_(), width, currentLength, color[0], color[1], color[2], alpha);
        poseStack.m_85849_();
    }

    private float[] getGodBeamColor(VaultGod god) {
        // This switch expression covers the four VaultGod constants listed here. A null god throws
        // NullPointerException.
        return switch (god) {
            case WENDARR -> new float[]{1f, 0.84f, 0f};      // Gold
            case IDONA -> new float[]{1f, 0.27f, 0.27f};     // Red
            case TENOS -> new float[]{0.33f, 1f, 1f};        // Cyan
            case VELARA -> new float[]{0.33f, 1f, 0.33f};    // Green
        };
    }

    private void renderLaser(VertexConsumer buf, Matrix4f matrix, float laserWidth, float length, float r, float g, float b, float a) {
        // Each pass draws a wider, fainter box. For laserWidth 0.5, the half-widths are 0.125,
        // 0.25, 0.375 and 0.5, and alpha is multiplied by 1.0, 0.8, 0.6 and 0.4.
        final int passes = 4;

        for (int i = 0; i < passes; i++) {
            float width = laserWidth * (i + 1) * 0.25f;
            float alpha = a * (1.0f - i * 0.2f);

            // Each pass emits four quads of four vertices: the faces at z=+width, z=-width,
            // y=+width and y=-width. This gives a box open at both ends that runs from x=0 to
            // x=length.
            buf.m_85982_(matrix, length, width, width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, 0, width, width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, 0, -width, width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, length, -width, width).m_85950_(r, g, b, alpha).m_5752_();

            buf.m_85982_(matrix, length, -width, -width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, 0, -width, -width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, 0, width, -width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, length, width, -width).m_85950_(r, g, b, alpha).m_5752_();

            buf.m_85982_(matrix, length, width, -width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, 0, width, -width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, 0, width, width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, length, width, width).m_85950_(r, g, b, alpha).m_5752_();

            buf.m_85982_(matrix, length, -width, width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, 0, -width, width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, 0, -width, -width).m_85950_(r, g, b, alpha).m_5752_();
            buf.m_85982_(matrix, length, -width, -width).m_85950_(r, g, b, alpha).m_5752_();
        }
    }

}
