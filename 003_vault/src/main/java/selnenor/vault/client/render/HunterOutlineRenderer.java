/*
 * Keeps short-lived, coloured outlines on block positions and draws them over the world each
 * frame. addHighlightPositions stores one HighlightPosition per block and groups each call's
 * positions into a HighlightBatch sharing one expiry tick. The client tick drops expired batches
 * along with the exact position objects they added. The render event draws each live, visible
 * position as line segments whose alpha fades in from its first drawn frame and fades out before
 * expiry. Unloading a world clears both collections.
 */
package selnenor.vault.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import selnenor.vault.client.render.hunter.HunterOutlineThickness;
import selnenor.vault.client.util.FrustumSource;
import selnenor.vault.init.ModOptions;
import selnenor.vault.init.ModRenderTypes;
import selnenor.vault.skill.ability.effect.spi.HunterAbility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(Dist.CLIENT)
public class HunterOutlineRenderer {

    /**
     * Half-size cube spanning 0.25 to 0.75 on each axis, so CUBE_SMALL mode draws a box centred in
     * the block.
     */
    private static final VoxelShape CUBE_SMALL = Shapes.m_83048_(0.25, 0.25, 0.25, 0.75, 0.75, 0.75);
    /**
     * BATCHES drives expiry, while POSITIONS drives drawing; a later add for the same BlockPos
     * replaces the map entry, so at most one position is drawn per block.
     */
    private static final List<HighlightBatch> BATCHES = new ArrayList<>();
    private static final Map<BlockPos, HighlightPosition> POSITIONS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        ClientLevel env = Minecraft.m_91087_().f_91073_;

        Iterator<HighlightBatch> it = BATCHES.iterator();

        while (it.hasNext()) {
            HighlightBatch batch = it.next();

            // With no level loaded, every batch counts as expired, so everything is dropped.
            if (env == null || batch.expireAge <= env.m_46467_()) {
                // HighlightPosition does not override equals, so removal matches by identity; an
                // entry that a newer batch replaced for the same block survives this older batch's
                // expiry.
                POSITIONS.values().removeAll(batch.positions);
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(WorldEvent.Unload event) {
        BATCHES.clear();
        POSITIONS.clear();
    }

    @SubscribeEvent
    public static void renderHunterOutlines(RenderLevelLastEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91073_ == null || POSITIONS.isEmpty()) {
            return;
        }

        PoseStack matrixStack = new PoseStack();
        // Copies the event's current pose matrix into a fresh stack, so the push, translate and
        // pop below leave the event's own stack untouched.
        matrixStack.m_85850_().m_85861_().m_162210_(event.getPoseStack().m_85850_().m_85861_());
        matrixStack.m_85836_();

        RenderSystem.m_69465_();
        RenderSystem.m_157429_(1f, 1f, 1f, 1f);

        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();
        Frustum frustum = ((FrustumSource) minecraft.f_91060_).getFrustum();

        // Shifting by the negated camera position lets renderShape take plain block coordinates.
        matrixStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        MultiBufferSource.BufferSource renderTypeBuffer = minecraft.m_91269_().m_110104_();
        RenderType renderType = getRenderType(ModOptions.HUNTER_OUTLINE_THICKNESS.getValue());
        VertexConsumer buffer = renderTypeBuffer.m_6299_(renderType);

        long gameTime = minecraft.f_91073_.m_46467_();

        for (HighlightPosition position : POSITIONS.values()) {
            // A position can outlive its expiry tick until the next client tick removes its batch,
            // so it is skipped here.
            if (position.expireAge <= gameTime)
                continue;

            BlockPos pos = position.blockPos;
            BlockState state = minecraft.f_91073_.m_8055_(pos);
            // When m_60795_ holds for the state, a never-drawn position is skipped; a drawn one
            // has its expiry pulled in to at most fadeTicks away, e.g. fadeTicks 25 with 100 ticks
            // left gives gameTime + 25, so it fades out.
            if (state.m_60795_()) {
                if (!position.rendered)
                    continue;

                if (position.expireAge - gameTime > position.fadeTicks)
                    position.expireAge = gameTime + position.fadeTicks;
            }

            final VoxelShape shape;
            switch (ModOptions.HUNTER_OUTLINE_MODE.getValue()) {
                case DETAILED:
                    // The DETAILED shape is computed once per position and cached; the full cube
                    // stands in when m_60795_ holds.
                    if (position.shape == null)
                        position.shape = state.m_60795_() ? Shapes.m_83144_() :
                                state.m_60812_(minecraft.f_91073_, position.blockPos);

                    shape = position.shape;
                    break;
                case CUBE:
                    shape = Shapes.m_83144_();
                    break;
                case CUBE_SMALL:
                default:
                    shape = CUBE_SMALL;
                    break;
            }

            if (shape.m_83281_())
                continue;

            // The shape's bounds are moved to the block before the frustum test, so off-screen
            // blocks cost no vertices.
            AABB boundingBox = shape.m_83215_().m_82338_(pos);
            if (!frustum.m_113029_(boundingBox))
                continue;

            // Fully opaque by default; only the top byte carries alpha.
            int alpha = 0xFF000000;

            long ageDelta = position.expireAge - gameTime;
            long durationDelta = gameTime - position.startAge();

            // Fade-in scales alpha by elapsed ticks, e.g. fadeTicks 25 and durationDelta 10 give
            // (int)(255 * 0.4) = 102. The fade-out check below overrides it when both apply.
            if (durationDelta <= position.fadeTicks) {
                alpha = (int) (255.0 * ((double) durationDelta / position.fadeTicks)) << 24;
            }

            if (ageDelta <= position.fadeTicks) {
                alpha = (int) (255.0 * ((double) ageDelta / position.fadeTicks)) << 24;
            }

            // Once set, startAge() stops moving and a later m_60795_ state fades out instead of
            // being skipped.
            position.rendered = true;
            // Keeps the position's RGB from the low 24 bits and replaces its alpha with the faded
            // value.
            renderShape(matrixStack, buffer, shape, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    position.color & 0x00FFFFFF | alpha);
        }

        renderTypeBuffer.m_109912_(renderType);

        matrixStack.m_85849_();
        RenderSystem.m_69482_();
    }

    @OnlyIn(Dist.CLIENT)
    private static void renderShape(PoseStack pPoseStack, VertexConsumer buffer, VoxelShape pShape, double pX, double pY,
            double pZ, int color) {
        PoseStack.Pose pose = pPoseStack.m_85850_();

        // Each segment becomes a two-vertex line whose normal is its unit direction, e.g. a
        // segment from (0,0,0) to (0,2,0) gets normal (0,1,0).
        pShape.m_83224_((minX, minY, minZ, maxX, maxY, maxZ) -> {
            float dX = (float) (maxX - minX);
            float dY = (float) (maxY - minY);
            float dZ = (float) (maxZ - minZ);
            float dA = Mth.m_14116_(dX * dX + dY * dY + dZ * dZ);
            dX /= dA;
            dY /= dA;
            dZ /= dA;

            buffer.m_85982_(pose.m_85861_(), (float) (minX + pX), (float) (minY + pY), (float) (minZ + pZ))
                    .m_193479_(color)
                    .m_85977_(pose.m_85864_(), dX, dY, dZ)
                    .m_5752_();

            buffer.m_85982_(pose.m_85861_(), (float) (maxX + pX), (float) (maxY + pY), (float) (maxZ + pZ))
                    .m_193479_(color)
                    .m_85977_(pose.m_85864_(), dX, dY, dZ)
                    .m_5752_();
        });
    }

    /**
     * duration is in ticks; a quarter of it, rounded down, becomes each position's fade length,
     * e.g. 100 gives 25. A block already highlighted keeps its earlier start, so re-adding it
     * extends the outline without restarting the fade-in.
     */
    public static void addHighlightPositions(Collection<HunterAbility.HighlightPosition> positions, int duration) {
        // not in world.
        if (Minecraft.m_91087_().f_91073_ == null || positions.isEmpty()) {
            return;
        }

        long startAge = Minecraft.m_91087_().f_91073_.m_46467_();
        long expireAge = Minecraft.m_91087_().f_91073_.m_46467_() + duration;

        List<HighlightPosition> batchPositions = new ArrayList<>();

        for (HunterAbility.HighlightPosition vhPosition : positions) {
            HighlightPosition old = POSITIONS.get(vhPosition.blockPos());
            HighlightPosition position = new HighlightPosition(vhPosition.blockPos(),
                    ModOptions.getHunterColor(vhPosition.target(), vhPosition.color()), Math.floorDiv(duration, 4),
                    old != null ? old.startAge() : startAge,
                    expireAge);

            // Copying the flag also stops startAge() from resetting the inherited start to the
            // current tick.
            if (old != null && old.rendered) {
                // keep the start age so the fade-in does not restart
                position.rendered = true;
            }

            POSITIONS.put(position.blockPos, position);
            batchPositions.add(position);
        }

        // The batch holds these exact objects so the tick handler can remove only them at
        // expireAge.
        BATCHES.add(new HighlightBatch(batchPositions, expireAge));
    }

    /**
     * Mutable per-block state shared by the add, render and tick paths; expireAge, shape and
     * rendered change after construction.
     */
    private static class HighlightPosition {
        private final BlockPos blockPos;
        private final int color;
        private final int fadeTicks;
        private long startAge, expireAge;
        private VoxelShape shape;
        private boolean rendered = false;

        public HighlightPosition(BlockPos blockPos, int color, int fadeTicks, long startAge, long expireAge) {
            this.blockPos = blockPos;
            this.color = color;
            this.fadeTicks = fadeTicks;
            this.startAge = startAge;
            this.expireAge = expireAge;
        }

        /**
         * Until the position is first drawn, the start is moved to the current game tick on every
         * call, so the fade-in counts from the first frame actually drawn. A level must be loaded;
         * both callers check for one first.
         */
        public long startAge() {
            if (!rendered)
                startAge = Minecraft.m_91087_().f_91073_.m_46467_();

            return startAge;
        }
    }

    private record HighlightBatch(Collection<HighlightPosition> positions, long expireAge) {
    }

    /**
     * Maps the thickness option to one of three outline render types; the switch covers each of
     * its three constants.
     */
    private static RenderType getRenderType(HunterOutlineThickness thickness) {
        return switch (thickness) {
            case THIN -> ModRenderTypes.OUTLINE_THIN;
            case NORMAL -> ModRenderTypes.OUTLINE_NORMAL;
            case THICK -> ModRenderTypes.OUTLINE_THICK;
        };
    }
}
