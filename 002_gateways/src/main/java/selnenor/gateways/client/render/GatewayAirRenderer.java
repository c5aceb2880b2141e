/*
 * Draws the client-side visuals of gateway air blocks: while a block opens, the block state it
 * replaced is redrawn shifting, scaling and fading away, and for the outline styles a glowing
 * frame is drawn along the outer edges of the connected region of gateway air. On each frame, each
 * block flood-fills its region, and only the region's lowest-coordinate block goes on to collect
 * exposed cube edges relative to itself, merge collinear ones into segments and draw them as lines
 * or viewer-facing ribbons. The style picks ribbon width and alpha, with PULSE varying both over
 * game time. The animation routes its vertices through wrappers that cap alpha.
 */
package selnenor.gateways.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

import selnenor.gateways.blockentity.GatewayAirBlockEntity;
import selnenor.gateways.registry.ModBlocks;
import selnenor.gateways.util.GatewayOpenAnimation;
import selnenor.gateways.util.GatewayVisualSettings;
import selnenor.gateways.util.GatewayVisualStyle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Holds no fields beyond constants, so the component, its edges and its segments are rebuilt on
 * every call rather than cached between frames.
 */
public class GatewayAirRenderer implements BlockEntityRenderer<GatewayAirBlockEntity> {
    /**
     * Client animation age, in ticks, at which the opening animation ends; progress is age divided
     * by this, so an age of 6 gives progress 0.5.
     */
    private static final float OPEN_ANIMATION_TICKS = 12.0F;
    private static final double LASER_CORE_WIDTH = 0.018D;
    private static final double LASER_GLOW_WIDTH = 0.045D;
    private static final double BEAM_CORE_WIDTH = 0.09D;
    private static final double BEAM_GLOW_WIDTH = 0.22499999999999998D;
    /**
     * Cap on the flood fill; the size check runs before each block is dequeued, so a fill that
     * reaches it can end a few blocks past this value.
     */
    private static final int MAX_RENDERED_COMPONENT_SIZE = 1024;

    /**
     * Takes nothing from the context and sets no state.
     */
    public GatewayAirRenderer(BlockEntityRendererProvider.Context context) {
    }

    /**
     * Runs the opening animation first, so it plays whatever the style, then draws the outline
     * only from the leader block of the component, with segment coordinates relative to that block
     * so they match the pose this block entity is drawn in.
     */
    @Override
    public void m_6922_(GatewayAirBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        GatewayVisualSettings settings = blockEntity.getVisualSettings();
        // With no level there are no neighbours to search, so nothing is drawn, not even the
        // animation.
        Level level = blockEntity.m_58904_();
        if (level == null) {
            return;
        }

        renderOpeningAnimation(blockEntity, settings.openAnimation(), partialTick, poseStack, buffer, packedLight, packedOverlay);

        // Any style other than the four outline styles stops here, after the animation.
        if (!isRenderedStyle(settings.style())) {
            return;
        }

        // Every block in the component runs this same search, but only the one with the lowest x,
        // then y, then z continues, so the shared outline is emitted once instead of once per
        // block.
        Set<BlockPos> component = collectComponent(level, blockEntity);
        if (component.isEmpty() || !blockEntity.m_58899_().equals(getLeader(component))) {
            return;
        }

        BlockPos origin = blockEntity.m_58899_();
        // Edges come back as unit cube edges relative to origin; merging joins touching collinear
        // ones, so a straight side three blocks long becomes one segment instead of three.
        List<Segment> segments = mergeEdges(collectOuterEdges(component, origin));
        if (segments.isEmpty()) {
            return;
        }

        LaserColor color = LaserColor.from(settings);
        BeamRenderSettings renderSettings = BeamRenderSettings.from(settings.style(), level.m_46467_(), partialTick);
        // SLIM draws each segment as a single line between its endpoints; the width in
        // renderSettings plays no part here.
        if (settings.style() == GatewayVisualStyle.SLIM) {
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110504_());
            for (Segment segment : segments) {
                renderSlimLine(poseStack, consumer, segment.x0, segment.y0, segment.z0, segment.x1, segment.y1, segment.z1,
                        color.red, color.green, color.blue, renderSettings.glowAlpha);
            }
            return;
        }

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110502_());
        // The viewer position minus the origin block's coordinates, which puts it in the same
        // origin-relative space as the segments so ribbon orientation comes from plain
        // subtraction.
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                .m_82492_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());

        // Each segment becomes one ribbon turned toward the viewer, with width and alpha taken
        // from the style.
        for (Segment segment : segments) {
            renderRibbonLine(poseStack, consumer, camera, segment.x0, segment.y0, segment.z0, segment.x1, segment.y1, segment.z1,
                    renderSettings.glowWidth, color.red, color.green, color.blue, renderSettings.glowAlpha);
        }
    }

    @Override
    public boolean m_5932_(GatewayAirBlockEntity blockEntity) {
        return true;
    }

    /**
     * Breadth-first fill over the six face neighbours, starting at the block entity's own position
     * and keeping only positions that isSameOpenGateway accepts; the result always contains the
     * origin.
     */
    private static Set<BlockPos> collectComponent(Level level, GatewayAirBlockEntity originBlockEntity) {
        Set<BlockPos> component = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        BlockPos origin = originBlockEntity.m_58899_();
        UUID openId = originBlockEntity.getOpenId();

        component.add(origin);
        queue.add(origin);

        while (!queue.isEmpty() && component.size() < MAX_RENDERED_COMPONENT_SIZE) {
            BlockPos current = queue.removeFirst();
            for (Direction direction : Direction.values()) {
                BlockPos next = current.m_142300_(direction);
                // Testing membership first skips the block lookup for positions already taken and
                // keeps each position queued at most once.
                if (component.contains(next) || !isSameOpenGateway(level, next, openId)) {
                    continue;
                }

                BlockPos immutableNext = next.m_7949_();
                component.add(immutableNext);
                queue.add(immutableNext);
            }
        }

        return component;
    }

    /**
     * A position joins when its block is the gateway air block and, if the origin has an open id,
     * its block entity carries an equal id; with a null origin id every adjacent gateway air block
     * joins, whatever its own id.
     */
    private static boolean isSameOpenGateway(Level level, BlockPos pos, UUID openId) {
        if (!level.m_8055_(pos).m_60713_(ModBlocks.GATEWAY_AIR.get())) {
            return false;
        }
        if (openId == null) {
            return true;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        // A missing block entity, or one of another type, fails the check.
        return blockEntity instanceof GatewayAirBlockEntity gatewayAir && openId.equals(gatewayAir.getOpenId());
    }

    /**
     * Lexicographic minimum by x, then y, then z; among (2,5,0) and (2,3,9) the second wins on y.
     * orElseThrow cannot fire, because the component always holds the origin.
     */
    private static BlockPos getLeader(Set<BlockPos> component) {
        return component.stream()
                .min(Comparator.comparingInt(BlockPos::m_123341_)
                        .thenComparingInt(BlockPos::m_123342_)
                        .thenComparingInt(BlockPos::m_123343_))
                .orElseThrow();
    }

    /**
     * Each block is a unit cube at its offset from origin, spanning x0..x1, y0..y1 and z0..z1.
     * Each of the six groups handles one face whose neighbour lies outside the component, and
     * keeps each of that face's four edges only when the block across the edge's other face is
     * also outside. Only edges where two exposed faces meet are drawn, not seams inside a flat
     * wall or creases at inner corners.
     */
    private static Set<Edge> collectOuterEdges(Set<BlockPos> component, BlockPos origin) {
        // A set, because each kept edge is normally reached from both of its faces; a lone block
        // adds each of its 12 edges twice and keeps 12.
        Set<Edge> edges = new HashSet<>();
        for (BlockPos pos : component) {
            int x0 = pos.m_123341_() - origin.m_123341_();
            int y0 = pos.m_123342_() - origin.m_123342_();
            int z0 = pos.m_123343_() - origin.m_123343_();
            int x1 = x0 + 1;
            int y1 = y0 + 1;
            int z1 = z0 + 1;

            // Exposed face at y0; all four of its edges lie in that plane.
            if (!component.contains(pos.m_7495_())) {
                addEdgeIfOuter(edges, component, pos, Direction.NORTH, Edge.x(x0, y0, z0, x1));
                addEdgeIfOuter(edges, component, pos, Direction.EAST, Edge.z(x1, y0, z0, z1));
                addEdgeIfOuter(edges, component, pos, Direction.SOUTH, Edge.x(x0, y0, z1, x1));
                addEdgeIfOuter(edges, component, pos, Direction.WEST, Edge.z(x0, y0, z0, z1));
            }

            // Exposed face at y1.
            if (!component.contains(pos.m_7494_())) {
                addEdgeIfOuter(edges, component, pos, Direction.NORTH, Edge.x(x0, y1, z0, x1));
                addEdgeIfOuter(edges, component, pos, Direction.EAST, Edge.z(x1, y1, z0, z1));
                addEdgeIfOuter(edges, component, pos, Direction.SOUTH, Edge.x(x0, y1, z1, x1));
                addEdgeIfOuter(edges, component, pos, Direction.WEST, Edge.z(x0, y1, z0, z1));
            }

            // Exposed face at z0; its edges are two x edges and two y edges at that z.
            if (!component.contains(pos.m_142127_())) {
                addEdgeIfOuter(edges, component, pos, Direction.DOWN, Edge.x(x0, y0, z0, x1));
                addEdgeIfOuter(edges, component, pos, Direction.EAST, Edge.y(x1, y0, z0, y1));
                addEdgeIfOuter(edges, component, pos, Direction.UP, Edge.x(x0, y1, z0, x1));
                addEdgeIfOuter(edges, component, pos, Direction.WEST, Edge.y(x0, y0, z0, y1));
            }

            // Exposed face at z1.
            if (!component.contains(pos.m_142128_())) {
                addEdgeIfOuter(edges, component, pos, Direction.DOWN, Edge.x(x0, y0, z1, x1));
                addEdgeIfOuter(edges, component, pos, Direction.EAST, Edge.y(x1, y0, z1, y1));
                addEdgeIfOuter(edges, component, pos, Direction.UP, Edge.x(x0, y1, z1, x1));
                addEdgeIfOuter(edges, component, pos, Direction.WEST, Edge.y(x0, y0, z1, y1));
            }

            // Exposed face at x0; its edges are two z edges and two y edges at that x.
            if (!component.contains(pos.m_142125_())) {
                addEdgeIfOuter(edges, component, pos, Direction.DOWN, Edge.z(x0, y0, z0, z1));
                addEdgeIfOuter(edges, component, pos, Direction.SOUTH, Edge.y(x0, y0, z1, y1));
                addEdgeIfOuter(edges, component, pos, Direction.UP, Edge.z(x0, y1, z0, z1));
                addEdgeIfOuter(edges, component, pos, Direction.NORTH, Edge.y(x0, y0, z0, y1));
            }

            // Exposed face at x1.
            if (!component.contains(pos.m_142126_())) {
                addEdgeIfOuter(edges, component, pos, Direction.DOWN, Edge.z(x1, y0, z0, z1));
                addEdgeIfOuter(edges, component, pos, Direction.SOUTH, Edge.y(x1, y0, z1, y1));
                addEdgeIfOuter(edges, component, pos, Direction.UP, Edge.z(x1, y1, z0, z1));
                addEdgeIfOuter(edges, component, pos, Direction.NORTH, Edge.y(x1, y0, z0, y1));
            }
        }
        return edges;
    }

    /**
     * Adds the edge only when the neighbour in adjacentDirection is outside the component; the
     * copy reached from the other face collapses in the set.
     */
    private static void addEdgeIfOuter(Set<Edge> edges, Set<BlockPos> component, BlockPos pos, Direction adjacentDirection, Edge edge) {
        if (!component.contains(pos.m_142300_(adjacentDirection))) {
            edges.add(edge);
        }
    }

    /**
     * Sorting puts edges on the same line (same axis plus the same two fixed coordinates) next to
     * each other, in order of start, so one pass can chain them. For example, x edges at y=0, z=0
     * spanning 0..1, 1..2 and 3..4 become the segments 0..2 and 3..4, since the gap between 2 and
     * 3 breaks the chain.
     */
    private static List<Segment> mergeEdges(Set<Edge> edges) {
        List<Segment> segments = new ArrayList<>();
        List<Edge> sorted = new ArrayList<>(edges);
        sorted.sort(Comparator.comparing(Edge::axis)
                .thenComparingInt(Edge::first)
                .thenComparingInt(Edge::second)
                .thenComparingInt(Edge::start)
                .thenComparingInt(Edge::end));

        Edge active = null;
        for (Edge edge : sorted) {
            // In sorted order the next edge never starts before the active one, so it merges when
            // it touches or overlaps the active run.
            if (active != null && active.canMerge(edge)) {
                active = active.merge(edge);
                continue;
            }

            // A break closes the active run as a segment and starts a new one with this edge.
            if (active != null) {
                segments.add(active.toSegment());
            }
            active = edge;
        }

        // The last run is still open when the loop ends.
        if (active != null) {
            segments.add(active.toSegment());
        }

        return segments;
    }

    /**
     * Redraws the block state recorded in the block entity, moved, scaled and faded by the
     * animation, until the client animation age reaches OPEN_ANIMATION_TICKS; INSTANT, or no
     * recorded state, draws nothing.
     */
    private static void renderOpeningAnimation(GatewayAirBlockEntity blockEntity, GatewayOpenAnimation animation, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState originalState = blockEntity.getOriginalState();
        if (animation == GatewayOpenAnimation.INSTANT || originalState == null) {
            return;
        }

        // Clamped to 1, so frames after the end stop here rather than extrapolating the transform.
        float progress = Math.min(blockEntity.getClientAnimationAge(partialTick) / OPEN_ANIMATION_TICKS, 1.0F);
        if (progress >= 1.0F) {
            return;
        }

        AnimationTransform transform = AnimationTransform.from(animation, progress);
        // At zero alpha or zero scale there is nothing visible to draw.
        if (transform.alpha <= 0.0F || transform.scale <= 0.0F) {
            return;
        }

        // This push and the pop below keep the transform from leaking into the outline drawn after
        // this method returns.
        poseStack.m_85836_();
        poseStack.m_85837_(transform.x, transform.y, transform.z);
        // Moving to the block centre, scaling and moving back scales the block about its centre
        // rather than its corner; the animation offset applied before this is not scaled.
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        poseStack.m_85841_(transform.scale, transform.scale, transform.scale);
        poseStack.m_85837_(-0.5D, -0.5D, -0.5D);

        BlockRenderDispatcher blockRenderer = Minecraft.m_91087_().m_91289_();
        // The wrapped buffer source caps the alpha of every vertex at transform.alpha.
        blockRenderer.m_110912_(originalState, poseStack, new AlphaMultiBufferSource(buffer, transform.alpha), packedLight, packedOverlay);

        poseStack.m_85849_();
    }

    /**
     * Emits two vertices per segment; both carry the segment's unit direction as their normal,
     * passed together with the pose's normal matrix.
     */
    private static void renderSlimLine(PoseStack poseStack, VertexConsumer consumer, double x0, double y0, double z0,
            double x1, double y1, double z1, int red, int green, int blue, int alpha) {
        Vec3 line = new Vec3(x1 - x0, y1 - y0, z1 - z0).m_82541_();
        Matrix4f matrix = poseStack.m_85850_().m_85861_();
        Matrix3f normalMatrix = poseStack.m_85850_().m_85864_();
        consumer.m_85982_(matrix, (float) x0, (float) y0, (float) z0)
                .m_6122_(red, green, blue, alpha)
                .m_85977_(normalMatrix, (float) line.f_82479_, (float) line.f_82480_, (float) line.f_82481_)
                .m_5752_();
        consumer.m_85982_(matrix, (float) x1, (float) y1, (float) z1)
                .m_6122_(red, green, blue, alpha)
                .m_85977_(normalMatrix, (float) line.f_82479_, (float) line.f_82480_, (float) line.f_82481_)
                .m_5752_();
    }

    /**
     * Builds a flat strip of the given width along the segment, with side perpendicular to both
     * the line and the direction to the viewer, so the strip's face points at the viewer. For
     * example, segment (0,0,0)-(1,0,0) seen from (0.5,5,0) gives view (0,1,0) and side (0,0,1);
     * with width 0.045 the offset is 0.0225, so the strip spans z from -0.0225 to 0.0225.
     */
    private static void renderRibbonLine(PoseStack poseStack, VertexConsumer consumer, Vec3 camera,
            double x0, double y0, double z0, double x1, double y1, double z1, double width,
            int red, int green, int blue, int alpha) {
        Vec3 line = new Vec3(x1 - x0, y1 - y0, z1 - z0).m_82541_();
        Vec3 midpoint = new Vec3((x0 + x1) * 0.5D, (y0 + y1) * 0.5D, (z0 + z1) * 0.5D);
        Vec3 view = camera.m_82546_(midpoint).m_82541_();
        Vec3 side = line.m_82537_(view);
        // The cross product vanishes when the viewer lies on the line's extension. The code then
        // falls back to world up, and, for vertical lines where that also vanishes, to the x axis.
        if (side.m_82556_() < 0.00001D) {
            side = line.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        }
        if (side.m_82556_() < 0.00001D) {
            side = line.m_82537_(new Vec3(1.0D, 0.0D, 0.0D));
        }
        Vec3 offset = side.m_82541_().m_82490_(width * 0.5D);

        Matrix4f matrix = poseStack.m_85850_().m_85861_();
        // The same rectangle is emitted twice with its corners in opposite order, so it has a face
        // of each winding and shows from either side.
        quad(matrix, consumer,
                x0 - offset.f_82479_, y0 - offset.f_82480_, z0 - offset.f_82481_,
                x1 - offset.f_82479_, y1 - offset.f_82480_, z1 - offset.f_82481_,
                x1 + offset.f_82479_, y1 + offset.f_82480_, z1 + offset.f_82481_,
                x0 + offset.f_82479_, y0 + offset.f_82480_, z0 + offset.f_82481_,
                red, green, blue, alpha);
        quad(matrix, consumer,
                x0 + offset.f_82479_, y0 + offset.f_82480_, z0 + offset.f_82481_,
                x1 + offset.f_82479_, y1 + offset.f_82480_, z1 + offset.f_82481_,
                x1 - offset.f_82479_, y1 - offset.f_82480_, z1 - offset.f_82481_,
                x0 - offset.f_82479_, y0 - offset.f_82480_, z0 - offset.f_82481_,
                red, green, blue, alpha);
    }

    private static void quad(Matrix4f matrix, VertexConsumer consumer,
            double x0, double y0, double z0, double x1, double y1, double z1, double x2, double y2, double z2,
            double x3, double y3, double z3, int red, int green, int blue, int alpha) {
        vertex(matrix, consumer, x0, y0, z0, red, green, blue, alpha);
        vertex(matrix, consumer, x1, y1, z1, red, green, blue, alpha);
        vertex(matrix, consumer, x2, y2, z2, red, green, blue, alpha);
        vertex(matrix, consumer, x3, y3, z3, red, green, blue, alpha);
    }

    /**
     * Sends position and colour only, with no normal, light or texture data, unlike the line
     * vertices.
     */
    private static void vertex(Matrix4f matrix, VertexConsumer consumer, double x, double y, double z, int red, int green, int blue, int alpha) {
        consumer.m_85982_(matrix, (float) x, (float) y, (float) z)
                .m_6122_(red, green, blue, alpha)
                .m_5752_();
    }

    /**
     * Only these four styles get an outline; any other value draws only the opening animation.
     */
    private static boolean isRenderedStyle(GatewayVisualStyle style) {
        return style == GatewayVisualStyle.SLIM || style == GatewayVisualStyle.LASER
                || style == GatewayVisualStyle.BEAM || style == GatewayVisualStyle.PULSE;
    }

    private enum Axis {
        X, Y, Z
    }

    private record Segment(double x0, double y0, double z0, double x1, double y1, double z1) {
    }

    /**
     * An axis-aligned edge in origin-relative block coordinates. axis is its direction, first and
     * second are its two fixed coordinates in x, y, z order with the axis coordinate left out, and
     * start..end is its span along the axis, with start <= end by construction.
     */
    private record Edge(Axis axis, int first, int second, int start, int end) {
        /**
         * For an x edge, first is y and second is z; the endpoints are ordered so start <= end.
         */
        private static Edge x(int x0, int y, int z, int x1) {
            return new Edge(Axis.X, y, z, Math.min(x0, x1), Math.max(x0, x1));
        }

        private static Edge y(int x, int y0, int z, int y1) {
            return new Edge(Axis.Y, x, z, Math.min(y0, y1), Math.max(y0, y1));
        }

        private static Edge z(int x, int y, int z0, int z1) {
            return new Edge(Axis.Z, x, y, Math.min(z0, z1), Math.max(z0, z1));
        }

        /**
         * Callers must pass edges in sorted order; then end >= other.start means the two edges
         * touch or overlap on the same line.
         */
        private boolean canMerge(Edge other) {
            return this.axis == other.axis
                    && this.first == other.first
                    && this.second == other.second
                    && this.end >= other.start;
        }

        /**
         * Keeps this start and takes the farther end, so an edge that lies inside the run does not
         * shorten it.
         */
        private Edge merge(Edge other) {
            return new Edge(this.axis, this.first, this.second, this.start, Math.max(this.end, other.end));
        }

        /**
         * Puts start and end back on the axis coordinate, and first and second back on the other
         * two.
         */
        private Segment toSegment() {
            return switch (this.axis) {
                case X -> new Segment(this.start, this.first, this.second, this.end, this.first, this.second);
                case Y -> new Segment(this.first, this.start, this.second, this.first, this.end, this.second);
                case Z -> new Segment(this.first, this.second, this.start, this.first, this.second, this.end);
            };
        }
    }

    private record LaserColor(int red, int green, int blue) {
        private static LaserColor from(GatewayVisualSettings settings) {
            int color = settings.color() == -1
                    ? settings.style().getDefaultColor()
                    : settings.color();
            // The colour is packed as 0xRRGGBB, and -1 selects the style's default. For example,
            // 0x336699 yields 51, 102 and 153; bits above the low 24 are ignored.
            return new LaserColor((color >> 16) & 255, (color >> 8) & 255, color & 255);
        }
    }

    private record BeamRenderSettings(double glowWidth, int glowAlpha) {
        /**
         * SLIM's width is never read, since its lines have no width; LASER, and any style not
         * matched below, uses LASER_GLOW_WIDTH with alpha 165.
         */
        private static BeamRenderSettings from(GatewayVisualStyle style, long gameTime, float partialTick) {
            if (style == GatewayVisualStyle.SLIM) {
                return new BeamRenderSettings(0.0D, 210);
            }

            if (style == GatewayVisualStyle.BEAM) {
                return new BeamRenderSettings(BEAM_GLOW_WIDTH, 145);
            }

            if (style == GatewayVisualStyle.PULSE) {
                // The sine of (ticks + partial)/18 repeats about every 113 ticks; it is shifted
                // into 0..1 and then smoothstepped. Width runs from 0.7 to 4.1 times
                // LASER_GLOW_WIDTH (0.0315 to 0.1845) and alpha from 35 to 185. At wave 0.5, eased
                // is 0.5, which gives a width of 0.108 and an alpha of 110.
                double wave = (Math.sin((gameTime + partialTick) / 18.0D) + 1.0D) * 0.5D;
                double eased = wave * wave * (3.0D - 2.0D * wave);
                double glowWidth = LASER_GLOW_WIDTH * (0.7D + eased * 3.4D);
                int glowAlpha = (int) (35.0D + eased * 150.0D);
                return new BeamRenderSettings(glowWidth, glowAlpha);
            }

            return new BeamRenderSettings(LASER_GLOW_WIDTH, 165);
        }
    }

    /**
     * Holds an offset in blocks, a uniform scale about the block centre, and an alpha from 0 to 1
     * that caps vertex alpha.
     */
    private record AnimationTransform(double x, double y, double z, float scale, float alpha) {
        private static AnimationTransform from(GatewayOpenAnimation animation, float progress) {
            float eased = smooth(progress);
            return switch (animation) {
                case FADE -> new AnimationTransform(0.0D, 0.0D, 0.0D, 1.0F, 1.0F - eased);
                // SHRINK fades linearly, only down to 0.65 alpha at the end, while its scale eases
                // down to a floor of 0.05.
                case SHRINK -> new AnimationTransform(0.0D, 0.0D, 0.0D, Math.max(0.05F, 1.0F - eased), 1.0F - progress * 0.35F);
                // SLIDE_DOWN drops a full block by the end.
                case SLIDE_DOWN -> new AnimationTransform(0.0D, -eased, 0.0D, 1.0F, 1.0F - eased * 0.75F);
                // FALLAWAY drops by eased squared, reaching 1.25 blocks, and shrinks to a scale of
                // 0.82.
                case FALLAWAY -> new AnimationTransform(0.0D, -eased * eased * 1.25D, 0.0D, 1.0F - eased * 0.18F, 1.0F - eased);
                // For the first 35% of progress the scale swells along half a sine, peaking at
                // 1.22 at progress 0.175 and returning to 1 at 0.35. After that it falls linearly
                // toward 0 at progress 1, floored at 0.05. At progress 0.5 the scale is 1 -
                // 0.15/0.65, about 0.77, and alpha is 0.575.
                case RIPPLE -> {
                    float scale = progress < 0.35F
                            ? 1.0F + (float) Math.sin(progress / 0.35F * Math.PI) * 0.22F
                            : Math.max(0.05F, 1.0F - (progress - 0.35F) / 0.65F);
                    yield new AnimationTransform(0.0D, 0.0D, 0.0D, scale, 1.0F - eased * 0.85F);
                }
                // INSTANT gives zero alpha, though renderOpeningAnimation returns for INSTANT
                // before reaching this.
                case INSTANT -> new AnimationTransform(0.0D, 0.0D, 0.0D, 1.0F, 0.0F);
            };
        }

        /**
         * Smoothstep: 0 and 1 map to themselves with zero slope at both ends, and 0.25 maps to
         * 0.15625.
         */
        private static float smooth(float value) {
            return value * value * (3.0F - 2.0F * value);
        }
    }

    /**
     * Sends every request, whatever render type is asked for, to the single type m_110469_ of the
     * wrapped source, and wraps the result so that alpha is capped.
     */
    private record AlphaMultiBufferSource(MultiBufferSource delegate, float alpha) implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(net.minecraft.client.renderer.RenderType renderType) {
            return new AlphaVertexConsumer(this.delegate.m_6299_(RenderType.m_110469_()), this.alpha);
        }
    }

    /**
     * Forwards every call to the delegate, capping alpha in the colour calls. Chained methods
     * return this wrapper rather than the delegate's result, so later calls in a chain, such as
     * position then colour, still pass through the cap.
     */
    private record AlphaVertexConsumer(VertexConsumer delegate, float alpha) implements VertexConsumer {
        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.delegate.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // Integer alpha is capped at the wrapper alpha scaled to 0..255; with a wrapper alpha
            // of 0.5, a vertex alpha of 255 becomes 127.
            this.delegate.m_6122_(red, green, blue, Math.min(alpha, toAlpha(this.alpha)));
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            this.delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            this.delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.delegate.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            this.delegate.m_5752_();
        }

        @Override
        public void m_142461_(int red, int green, int blue, int alpha) {
            this.delegate.m_142461_(red, green, blue, Math.min(alpha, toAlpha(this.alpha)));
        }

        @Override
        public void m_141991_() {
            this.delegate.m_141991_();
        }

        @Override
        public void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha,
                float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
            // The float form compares directly on the 0..1 scale, so no conversion is needed.
            this.delegate.m_5954_(x, y, z, red, green, blue, Math.min(alpha, this.alpha), u, v, overlay, light, normalX, normalY, normalZ);
        }

        /**
         * Clamps to 0..255; because the value is truncated, 0.999 gives 254.
         */
        private static int toAlpha(float alpha) {
            return Math.max(0, Math.min(255, (int)(alpha * 255.0F)));
        }
    }
}
