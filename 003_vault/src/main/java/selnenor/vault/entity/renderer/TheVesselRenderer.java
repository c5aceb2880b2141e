/*
 * Draws the vessel boss through GeckoLib's GeoEntityRenderer at 1.5 times its width and height,
 * then adds an animated tether beam to whichever entity its getTetherTargetId value names. render
 * lets the base class draw the model first and then hands the same pose stack and buffer source to
 * renderSoulTether. The beam is split into segments, and each segment is drawn as two crossed
 * quads with a moving wave and a pulsing alpha. All of the beam's vertices are written between one
 * push and one pop of the pose stack, so the caller's stack depth is left unchanged.
 */
package selnenor.vault.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

import selnenor.vault.entity.boss.TheVesselEntity;
import selnenor.vault.entity.model.TheVesselModel;
import selnenor.vault.init.ModRenderTypes;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib3.renderers.geo.GeoEntityRenderer;

public class TheVesselRenderer extends GeoEntityRenderer<TheVesselEntity> {

    public TheVesselRenderer(EntityRendererProvider.Context context) {
        super(context, new TheVesselModel());
        
        // Width and height get the same factor, so the model keeps its proportions and is drawn
        // half again as large.
        this.widthScale = 1.5f;
        this.heightScale = 1.5f;
    }
    
    @Override
    public void render(TheVesselEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // The model is drawn before the beam, and both use the pose stack and buffer source the
        // caller passed in.
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        
        // Render soul tether if active
        renderSoulTether(entity, partialTicks, poseStack, buffer);
    }
    
    /**
     * Render a purple energy beam connecting Vessel to its tether target.
     */
    private void renderSoulTether(TheVesselEntity vessel, float partialTicks, PoseStack poseStack, MultiBufferSource buffer) {
        int targetId = vessel.getTetherTargetId();
        // Only positive ids are looked up; zero or a negative id means no tether and draws
        // nothing.
        if (targetId <= 0) return;
        
        Entity targetEntity = vessel.f_19853_.m_6815_(targetId);
        // A positive id can still yield no entity from the m_6815_ lookup, and then the beam is
        // skipped for this frame.
        if (targetEntity == null) return;
        
        // Calculate beam start (from Vessel's chest area) and end (at target)
        Vec3 vesselWorldPos = vessel.m_20182_();
        Vec3 targetWorldPos = targetEntity.m_20182_();
        
        // Relative positions for rendering
        Vec3 offset = targetWorldPos.m_82546_(vesselWorldPos);
        // Both heights are measured from the vessel's own origin: the start is 0.6 of the vessel's
        // m_20206_ value, so 3.0 gives 1.8, and the end adds half of the target's m_20206_ value
        // to the offset's y.
        float startY = vessel.m_20206_() * 0.6f; // Lower chest area
        float endY = (float)(offset.f_82480_ + targetEntity.m_20206_() * 0.5); // Middle of target
        
        // Glow render type for the beam
        VertexConsumer vertexConsumer = buffer.m_6299_(ModRenderTypes.STATIC_BALL_GLOW);
        
        // Animation based on entity ticks
        float age = vessel.f_19797_ + partialTicks;
        
        // Render the beam as a series of connected segments
        poseStack.m_85836_();
        
        // Two segments are drawn per unit of the offset's m_165924_ value, with at least four: 7.3
        // gives (int)14.6 = 14 segments, while 1.0 gives 2, which is raised to 4.
        int segments = Math.max(4, (int)(offset.m_165924_() * 2)); // More segments for longer tethers
        // The quads reach w on each side of the beam line, so the beam is 0.3 thick.
        float beamWidth = 0.15F;
        
        for (int i = 0; i < segments; i++) {
            // t1 and t2 run from 0 to 1 along the beam; t2 of one segment equals t1 of the next,
            // so the segments meet end to end.
            float t1 = (float) i / segments;
            float t2 = (float)(i + 1) / segments;
            
            // Interpolate positions along the beam path
            float x1 = (float)(offset.f_82479_ * t1);
            // Height changes linearly between startY and endY; x and z are simply the offset
            // scaled by t, so the beam starts at the vessel's origin.
            float y1 = startY + (endY - startY) * t1;
            float z1 = (float)(offset.f_82481_ * t1);
            
            float x2 = (float)(offset.f_82479_ * t2);
            float y2 = startY + (endY - startY) * t2;
            float z2 = (float)(offset.f_82481_ * t2);
            
            // Add slight arc/wave to beam
            float wave = (float)Math.sin(t1 * Math.PI * 3 + age * 0.15) * 0.12f;
            y1 += wave;
            // The end height recomputes the sine at t2 instead of reusing wave, so it matches the
            // next segment's start; 3π across t gives three half-waves of amplitude 0.12, and age
            // shifts their phase each tick.
            y2 += (float)Math.sin(t2 * Math.PI * 3 + age * 0.15) * 0.12f;
            
            // Nothing transforms the stack inside the loop, so every segment uses the same
            // matrices.
            Matrix4f pose = poseStack.m_85850_().m_85861_();
            Matrix3f normal = poseStack.m_85850_().m_85864_();
            
            // Pulsing alpha
            int alpha = (int)(180 + Math.sin(age * 0.12 + t1 * 4) * 50);
            
            // Render beam as two crossed quads (visible from multiple angles)
            float w = beamWidth;
            
            // Vertical quad
            vertexConsumer.m_85982_(pose, x1, y1 - w, z1).m_6122_(140, 50, 180, alpha).m_85977_(normal, 0, 1, 0).m_5752_();
            // Each group of four vertices forms one quad from the x1 edge to the x2 edge, with the
            // darker colour (140, 50, 180) on the lower side.
            vertexConsumer.m_85982_(pose, x2, y2 - w, z2).m_6122_(140, 50, 180, alpha).m_85977_(normal, 0, 1, 0).m_5752_();
            // The upper side uses the lighter (200, 100, 255); alpha swings 180 ± 50, so it stays
            // in 130..230, inside the 0..255 channel range.
            vertexConsumer.m_85982_(pose, x2, y2 + w, z2).m_6122_(200, 100, 255, alpha).m_85977_(normal, 0, 1, 0).m_5752_();
            vertexConsumer.m_85982_(pose, x1, y1 + w, z1).m_6122_(200, 100, 255, alpha).m_85977_(normal, 0, 1, 0).m_5752_();
            
            // Horizontal quad
            vertexConsumer.m_85982_(pose, x1, y1, z1 - w).m_6122_(140, 50, 180, alpha).m_85977_(normal, 0, 0, 1).m_5752_();
            // This second quad spreads along z instead of y, so the beam still shows when seen
            // from above or below.
            vertexConsumer.m_85982_(pose, x2, y2, z2 - w).m_6122_(140, 50, 180, alpha).m_85977_(normal, 0, 0, 1).m_5752_();
            vertexConsumer.m_85982_(pose, x2, y2, z2 + w).m_6122_(200, 100, 255, alpha).m_85977_(normal, 0, 0, 1).m_5752_();
            vertexConsumer.m_85982_(pose, x1, y1, z1 + w).m_6122_(200, 100, 255, alpha).m_85977_(normal, 0, 0, 1).m_5752_();
        }
        
        // This pops the push made before the loop; without it the caller's pose stack would be
        // left one level deeper.
        poseStack.m_85849_();
    }
}
