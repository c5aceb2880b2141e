/*
 * Makes ground blocks bulge in a ring that spreads out from a point or closes in on it. addRipple
 * takes a one-time snapshot of the visible surface blocks in a disc. The tick handler ages each
 * ripple and drops it after 16 ticks. The render handler redraws the snapshotted block states
 * lifted and stretched where they lie near the current ring radius. All ripples share one static
 * list, which is emptied when the client has no level or a client level unloads; the world's
 * blocks themselves are never changed.
 */
package selnenor.vault.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelLastEvent;
import net.minecraftforge.client.model.data.EmptyModelData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "the_vault", value = Dist.CLIENT)
public class EarthquakeRippleRenderer {
    private static final List<ActiveRipple> ACTIVE_RIPPLES = new ArrayList<>();
    /**
     * render divides by a literal 16.0F rather than this constant, so both must change together.
     */
    private static final int DURATION_TICKS = 16;
    /**
     * The constructor caps sampling with a literal 32.0F rather than this constant.
     */
    private static final int MAX_SAMPLE_RADIUS = 32;

    /**
     * Nothing is added while no client level is loaded. The constructor raises radius to at least
     * 1 and shockIndex to at least 0.
     */
    public static void addRipple(Vec3 origin, float radius, int shockIndex, boolean inward) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }

        ACTIVE_RIPPLES.add(new ActiveRipple(level, origin, radius, shockIndex, inward));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Running only in the END phase ages each ripple once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Without a level, stale ripples are dropped rather than aged.
        if (minecraft.f_91073_ == null) {
            ACTIVE_RIPPLES.clear();
            return;
        }

        Iterator<ActiveRipple> iterator = ACTIVE_RIPPLES.iterator();
        while (iterator.hasNext()) {
            ActiveRipple ripple = iterator.next();
            ripple.tick();
            if (ripple.isExpired()) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRender(RenderLevelLastEvent event) {
        if (ACTIVE_RIPPLES.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }

        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = new PoseStack();
        // Copies the event's pose matrix into a fresh stack, then offsets by the negative camera
        // position so blocks can be placed at world coordinates.
        poseStack.m_85850_().m_85861_().m_162210_(event.getPoseStack().m_85850_().m_85861_());
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        float partialTick = event.getPartialTick();
        // All ripples queue into one buffer source, which is used a single time after the loop.
        for (ActiveRipple ripple : ACTIVE_RIPPLES) {
            ripple.render(poseStack, bufferSource, partialTick);
        }

        poseStack.m_85849_();
        bufferSource.m_109911_();
    }

    @SubscribeEvent
    public static void onWorldUnload(WorldEvent.Unload event) {
        // Unloads of non-client levels leave the ripples alone.
        if (event.getWorld() instanceof ClientLevel) {
            ACTIVE_RIPPLES.clear();
        }
    }

    /**
     * One ripple. Its blocks are sampled once at creation, so later changes to the world do not
     * show in it.
     */
    private static class ActiveRipple {
        private final Vec3 origin;
        private final float radius;
        private final int shockIndex;
        private final boolean inward;
        private final List<SampledBlock> blocks;
        private int age;

        private ActiveRipple(ClientLevel level, Vec3 origin, float radius, int shockIndex, boolean inward) {
            this.origin = origin;
            // A radius of 50 samples only a 32-block disc while the ring still travels to 50, so
            // outer rings touch no blocks.
            this.radius = Math.max(1.0F, radius);
            this.shockIndex = Math.max(0, shockIndex);
            this.inward = inward;
            this.blocks = this.sampleBlocks(level, origin, Math.min(this.radius, 32.0F));
        }

        private void tick() {
            ++this.age;
        }

        private boolean isExpired() {
            return this.age >= DURATION_TICKS;
        }

        private void render(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, float partialTick) {
            // progress runs 0 to 1 over 16 ticks. An inward ripple shrinks from radius to 0. The
            // sine envelope rises from 0 to 1 at mid-life and falls back to 0. bandWidth is at
            // least 0.9: for radius 20 it is 1.6.
            float progress = Mth.m_14036_(((float)this.age + partialTick) / 16.0F, 0.0F, 1.0F);
            float rippleProgress = this.inward ? 1.0F - progress : progress;
            float ringRadius = this.radius * rippleProgress;
            float bandWidth = Math.max(0.9F, this.radius * 0.08F);
            float envelope = Mth.m_14031_(progress * 3.1415927F);
            for (SampledBlock block : this.blocks) {
                // Example with radius 20 at age 8 and partial tick 0: the ring is at 10 and the
                // envelope is 1. A block at distance 10 gets strength 1, lift 0.36, scale 1.08 and
                // yScale 1.18. A block at 10.8 gets strength 0.5 and lift 0.22.
                float distanceDelta = Math.abs(block.distance - ringRadius);
                if (distanceDelta > bandWidth) {
                    continue;
                }

                float bandStrength = 1.0F - distanceDelta / bandWidth;
                float lift = (0.08F + 0.28F * bandStrength) * envelope;
                float scale = 1.0F + 0.08F * bandStrength * envelope;
                float yScale = 1.0F + 0.18F * bandStrength * envelope;

                // Moves to the block's horizontal centre at its lifted base and scales there, then
                // shifts back half a block. The block widens around its centre and grows upward
                // from its base.
                poseStack.m_85836_();
                poseStack.m_85837_((double)block.pos.m_123341_() + 0.5D, (double)block.pos.m_123342_() + lift, (double)block.pos.m_123343_() + 0.5D);
                poseStack.m_85841_(scale, yScale, scale);
                poseStack.m_85837_(-0.5D, 0.0D, -0.5D);
                // rendered at full brightness
                Minecraft.m_91087_().m_91289_().renderSingleBlock(block.state, poseStack, bufferSource, 15728880, OverlayTexture.f_118083_, EmptyModelData.INSTANCE);
                poseStack.m_85849_();
            }
        }

        /**
         * Checks a square of ±ceil(radius) columns and keeps those inside the circle. Each column
         * is scanned from origin Y+2 down to origin Y-5, or down to the level's minimum if that is
         * higher. The stored distance is the horizontal offset from the centre block.
         */
        private List<SampledBlock> sampleBlocks(ClientLevel level, Vec3 origin, float sampleRadius) {
            List<SampledBlock> samples = new ArrayList<>();
            BlockPos center = new BlockPos(origin);
            int radiusInt = Mth.m_14167_(sampleRadius);
            int startY = Mth.m_14107_(origin.f_82480_) + 2;
            int minY = Math.max(level.m_141937_(), Mth.m_14107_(origin.f_82480_) - 5);
            double radiusSqr = sampleRadius * sampleRadius;

            for (int x = -radiusInt; x <= radiusInt; ++x) {
                for (int z = -radiusInt; z <= radiusInt; ++z) {
                    double distanceSqr = (x * x) + (z * z);
                    if (distanceSqr > radiusSqr) {
                        continue;
                    }

                    BlockPos surface = this.findSurface(level, center.m_142082_(x, 0, z), startY, minY);
                    if (surface == null) {
                        continue;
                    }

                    BlockState state = level.m_8055_(surface);
                    // A column whose top block holds fluid or has a block entity is skipped
                    // outright; the blocks beneath it are not tried.
                    if (state.m_60795_()
                            || state.m_60799_() == RenderShape.INVISIBLE
                            || !state.m_60819_().m_76178_()
                            || level.m_7702_(surface) != null) {
                        continue;
                    }

                    samples.add(new SampledBlock(surface, state, (float)Math.sqrt(distanceSqr)));
                }
            }

            return samples;
        }

        // scans the column downwards for the first visible, non-air block
        private BlockPos findSurface(ClientLevel level, BlockPos columnPos, int startY, int minY) {
            // Returns null when every position in the range is air or invisible, for example over
            // a drop deeper than five blocks.
            for (int y = startY; y >= minY; --y) {
                BlockPos pos = new BlockPos(columnPos.m_123341_(), y, columnPos.m_123343_());
                BlockState state = level.m_8055_(pos);
                if (!state.m_60795_() && state.m_60799_() != RenderShape.INVISIBLE) {
                    return pos;
                }
            }

            return null;
        }
    }

    private record SampledBlock(BlockPos pos, BlockState state, float distance) {
    }
}
