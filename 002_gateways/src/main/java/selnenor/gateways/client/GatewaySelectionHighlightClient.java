/*
 * Draws a glowing outline around a set of block positions on the client. update stores the
 * positions with an expiry 12 ticks ahead. After every level render, each selected block's faces
 * that are not shared with another selected block are walked, and each edge of such a face is
 * drawn unless the neighbour across it is also selected. A per-frame key set prevents drawing the
 * same edge twice. Each edge becomes a thin box made of six quads, pushed slightly off the face
 * along its normal. The outline disappears unless update is called again before the expiry.
 */
package selnenor.gateways.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix4f;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelLastEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gateways", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class GatewaySelectionHighlightClient {
    /**
     * Colour components applied to every vertex; renderEdge pairs them with alpha 170.
     */
    private static final int RED = 0xFF;
    private static final int GREEN = 0x2D;
    private static final int BLUE = 0xFF;
    /**
     * Full thickness of each line box in blocks, so each side extends 0.0275 from the edge.
     */
    private static final double GLOW_WIDTH = 0.055D;
    /**
     * Distance the line is moved outward along the face normal so that it sits just off the block
     * surface rather than exactly on it.
     */
    private static final double SURFACE_OFFSET = 0.012D;

    /**
     * Replaced as a whole by update, and never changed in place, so the render loop reads one
     * consistent set.
     */
    private static Set<BlockPos> positions = Set.of();
    /**
     * Level game time after which nothing is drawn.
     */
    private static long expiresAt = 0L;

    public static void update(List<BlockPos> highlightedPositions) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a level, or with an empty list, the highlight is cleared right away instead of
        // waiting for expiry.
        if (minecraft.f_91073_ == null || highlightedPositions.isEmpty()) {
            positions = Set.of();
            expiresAt = 0L;
            return;
        }

        // Copying into a HashSet detaches it from the caller's list and gives cheap contains
        // checks for the neighbour tests.
        positions = new HashSet<>(highlightedPositions);
        // For example, an update at time 500 sets 512, and since the render check uses ">", frames
        // up to and including time 512 still draw.
        expiresAt = minecraft.f_91073_.m_46467_() + 12L;
    }

    @SubscribeEvent
    public static void onRenderLevelLast(RenderLevelLastEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Stops as soon as the level is gone, the set is empty or the game time has passed
        // expiresAt.
        if (minecraft.f_91073_ == null || positions.isEmpty() || minecraft.f_91073_.m_46467_() > expiresAt) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // The translation by the negated camera position lets the rest of the code use plain world
        // block coordinates.
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
        // All faces of all positions write into this one consumer, and its batch is ended once
        // after the loop.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110502_());

        poseStack.m_85836_();
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        // Fresh for each frame, so edge de-duplication never carries over between frames.
        Set<String> renderedEdges = new HashSet<>();
        for (BlockPos pos : positions) {
            renderFace(pos, Direction.DOWN, poseStack, consumer, renderedEdges);
            renderFace(pos, Direction.UP, poseStack, consumer, renderedEdges);
            renderFace(pos, Direction.NORTH, poseStack, consumer, renderedEdges);
            renderFace(pos, Direction.SOUTH, poseStack, consumer, renderedEdges);
            renderFace(pos, Direction.WEST, poseStack, consumer, renderedEdges);
            renderFace(pos, Direction.EAST, poseStack, consumer, renderedEdges);
        }

        poseStack.m_85849_();
        buffer.m_109912_(RenderType.m_110502_());
    }

    // Outlines only the faces on the outer boundary of the highlighted selection.
    private static void renderFace(
            BlockPos pos,
            Direction direction,
            PoseStack poseStack,
            VertexConsumer consumer,
            Set<String> renderedEdges
    ) {
        // A selected neighbour on this side makes the face internal to the selection, so none of
        // its edges are drawn from here.
        if (positions.contains(pos.m_142300_(direction))) {
            return;
        }

        // Corners of the unit cube at pos: x0/y0/z0 are the low corner and x1/y1/z1 the high one.
        double x0 = pos.m_123341_();
        double y0 = pos.m_123342_();
        double z0 = pos.m_123343_();
        double x1 = x0 + 1.0D;
        double y1 = y0 + 1.0D;
        double z1 = z0 + 1.0D;

        // Each case passes the face's four edges together with the direction of the neighbour
        // across that edge. For example, the DOWN face of (0,0,0) has its NORTH edge from (0,0,0)
        // to (1,0,0). The drawing coordinates may run in either direction, but the key always uses
        // the sorted corners.
        switch (direction) {
            case DOWN -> {
                renderEdge(pos, direction, Direction.NORTH, edgeKey(direction, x0, y0, z0, x1, y0, z0), poseStack, consumer, renderedEdges, x0, y0, z0, x1, y0, z0);
                renderEdge(pos, direction, Direction.EAST, edgeKey(direction, x1, y0, z0, x1, y0, z1), poseStack, consumer, renderedEdges, x1, y0, z0, x1, y0, z1);
                renderEdge(pos, direction, Direction.SOUTH, edgeKey(direction, x0, y0, z1, x1, y0, z1), poseStack, consumer, renderedEdges, x1, y0, z1, x0, y0, z1);
                renderEdge(pos, direction, Direction.WEST, edgeKey(direction, x0, y0, z0, x0, y0, z1), poseStack, consumer, renderedEdges, x0, y0, z1, x0, y0, z0);
            }
            case UP -> {
                renderEdge(pos, direction, Direction.NORTH, edgeKey(direction, x0, y1, z0, x1, y1, z0), poseStack, consumer, renderedEdges, x0, y1, z0, x1, y1, z0);
                renderEdge(pos, direction, Direction.EAST, edgeKey(direction, x1, y1, z0, x1, y1, z1), poseStack, consumer, renderedEdges, x1, y1, z0, x1, y1, z1);
                renderEdge(pos, direction, Direction.SOUTH, edgeKey(direction, x0, y1, z1, x1, y1, z1), poseStack, consumer, renderedEdges, x1, y1, z1, x0, y1, z1);
                renderEdge(pos, direction, Direction.WEST, edgeKey(direction, x0, y1, z0, x0, y1, z1), poseStack, consumer, renderedEdges, x0, y1, z1, x0, y1, z0);
            }
            case NORTH -> {
                renderEdge(pos, direction, Direction.DOWN, edgeKey(direction, x0, y0, z0, x1, y0, z0), poseStack, consumer, renderedEdges, x0, y0, z0, x1, y0, z0);
                renderEdge(pos, direction, Direction.EAST, edgeKey(direction, x1, y0, z0, x1, y1, z0), poseStack, consumer, renderedEdges, x1, y0, z0, x1, y1, z0);
                renderEdge(pos, direction, Direction.UP, edgeKey(direction, x0, y1, z0, x1, y1, z0), poseStack, consumer, renderedEdges, x1, y1, z0, x0, y1, z0);
                renderEdge(pos, direction, Direction.WEST, edgeKey(direction, x0, y0, z0, x0, y1, z0), poseStack, consumer, renderedEdges, x0, y1, z0, x0, y0, z0);
            }
            case SOUTH -> {
                renderEdge(pos, direction, Direction.DOWN, edgeKey(direction, x0, y0, z1, x1, y0, z1), poseStack, consumer, renderedEdges, x0, y0, z1, x1, y0, z1);
                renderEdge(pos, direction, Direction.EAST, edgeKey(direction, x1, y0, z1, x1, y1, z1), poseStack, consumer, renderedEdges, x1, y0, z1, x1, y1, z1);
                renderEdge(pos, direction, Direction.UP, edgeKey(direction, x0, y1, z1, x1, y1, z1), poseStack, consumer, renderedEdges, x1, y1, z1, x0, y1, z1);
                renderEdge(pos, direction, Direction.WEST, edgeKey(direction, x0, y0, z1, x0, y1, z1), poseStack, consumer, renderedEdges, x0, y1, z1, x0, y0, z1);
            }
            case WEST -> {
                renderEdge(pos, direction, Direction.DOWN, edgeKey(direction, x0, y0, z0, x0, y0, z1), poseStack, consumer, renderedEdges, x0, y0, z0, x0, y0, z1);
                renderEdge(pos, direction, Direction.SOUTH, edgeKey(direction, x0, y0, z1, x0, y1, z1), poseStack, consumer, renderedEdges, x0, y0, z1, x0, y1, z1);
                renderEdge(pos, direction, Direction.UP, edgeKey(direction, x0, y1, z0, x0, y1, z1), poseStack, consumer, renderedEdges, x0, y1, z1, x0, y1, z0);
                renderEdge(pos, direction, Direction.NORTH, edgeKey(direction, x0, y0, z0, x0, y1, z0), poseStack, consumer, renderedEdges, x0, y1, z0, x0, y0, z0);
            }
            case EAST -> {
                renderEdge(pos, direction, Direction.DOWN, edgeKey(direction, x1, y0, z0, x1, y0, z1), poseStack, consumer, renderedEdges, x1, y0, z0, x1, y0, z1);
                renderEdge(pos, direction, Direction.SOUTH, edgeKey(direction, x1, y0, z1, x1, y1, z1), poseStack, consumer, renderedEdges, x1, y0, z1, x1, y1, z1);
                renderEdge(pos, direction, Direction.UP, edgeKey(direction, x1, y1, z0, x1, y1, z1), poseStack, consumer, renderedEdges, x1, y1, z1, x1, y1, z0);
                renderEdge(pos, direction, Direction.NORTH, edgeKey(direction, x1, y0, z0, x1, y1, z0), poseStack, consumer, renderedEdges, x1, y1, z0, x1, y0, z0);
            }
            // All six Direction values are handled above, so this branch does nothing.
            default -> {
            }
        }
    }

    private static void renderEdge(
            BlockPos pos,
            Direction faceDirection,
            Direction adjacentDirection,
            String key,
            PoseStack poseStack,
            VertexConsumer consumer,
            Set<String> renderedEdges,
            double x0,
            double y0,
            double z0,
            double x1,
            double y1,
            double z1
    ) {
        // When the neighbour across the edge is selected, the edge lies inside a flat surface
        // spanning both blocks and is skipped. For example, with blocks at x=0 and x=1, the EAST
        // edge of the UP face of the x=0 block is not drawn. A false result from add means the
        // same edge was already drawn this frame.
        if (positions.contains(pos.m_142300_(adjacentDirection)) || !renderedEdges.add(key)) {
            return;
        }

        // The face normal scaled by SURFACE_OFFSET; for UP this gives (0, 0.012, 0).
        double offsetX = faceDirection.m_122429_() * SURFACE_OFFSET;
        double offsetY = faceDirection.m_122430_() * SURFACE_OFFSET;
        double offsetZ = faceDirection.m_122431_() * SURFACE_OFFSET;
        // Alpha 170 is fixed for every edge, and the colour comes from the class constants.
        renderCuboidLine(poseStack, consumer, x0 + offsetX, y0 + offsetY, z0 + offsetZ, x1 + offsetX, y1 + offsetY, z1 + offsetZ, GLOW_WIDTH, RED, GREEN, BLUE, 170);
    }

    // Direction-independent key so an edge shared by neighbouring blocks is drawn once per face direction.
    private static String edgeKey(Direction faceDirection, double x0, double y0, double z0, double x1, double y1, double z1) {
        // Corners are scaled by 16 and rounded, and min and max sort the endpoints. This way the
        // same edge gives the same key whichever order its corners arrive in. For example, DOWN
        // from (1,0,0) to (0,0,0) becomes ax,ay,az = 0,0,0 and bx,by,bz = 16,0,0.
        int ax = (int) Math.round(Math.min(x0, x1) * 16.0D);
        int ay = (int) Math.round(Math.min(y0, y1) * 16.0D);
        int az = (int) Math.round(Math.min(z0, z1) * 16.0D);
        int bx = (int) Math.round(Math.max(x0, x1) * 16.0D);
        int by = (int) Math.round(Math.max(y0, y1) * 16.0D);
        int bz = (int) Math.round(Math.max(z0, z1) * 16.0D);
        // The face's m_122433_ value leads the key, so a single edge can appear once under each
        // face direction that reaches it.
        return faceDirection.m_122433_() + ":" + ax + "," + ay + "," + az + ":" + bx + "," + by + "," + bz;
    }

    private static void renderCuboidLine(
            PoseStack poseStack,
            VertexConsumer consumer,
            double x0,
            double y0,
            double z0,
            double x1,
            double y1,
            double z1,
            double width,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // Turns a line segment into a box by widening the two axes across the segment by half the
        // width and leaving its length axis as it is. For example, x from 0 to 1 at y = 0.012, z =
        // 0 with width 0.055 gives y from -0.0155 to 0.0395 and z from -0.0275 to 0.0275.
        double half = width * 0.5D;
        double minX = Math.min(x0, x1);
        double minY = Math.min(y0, y1);
        double minZ = Math.min(z0, z1);
        double maxX = Math.max(x0, x1);
        double maxY = Math.max(y0, y1);
        double maxZ = Math.max(z0, z1);

        // Edges are axis-aligned, so the first differing coordinate names the length axis. A
        // zero-length segment falls into the last branch and is widened only on x and y.
        if (x0 != x1) {
            minY -= half;
            maxY += half;
            minZ -= half;
            maxZ += half;
        } else if (y0 != y1) {
            minX -= half;
            maxX += half;
            minZ -= half;
            maxZ += half;
        } else {
            minX -= half;
            maxX += half;
            minY -= half;
            maxY += half;
        }

        Matrix4f matrix = poseStack.m_85850_().m_85861_();
        // One quad per side of the box, six in all, each made of four vertices.
        quad(matrix, consumer, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, red, green, blue, alpha);
        quad(matrix, consumer, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, minY, maxZ, minX, minY, maxZ, red, green, blue, alpha);
        quad(matrix, consumer, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ, red, green, blue, alpha);
        quad(matrix, consumer, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha);
        quad(matrix, consumer, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, minX, minY, maxZ, red, green, blue, alpha);
        quad(matrix, consumer, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, maxX, minY, minZ, red, green, blue, alpha);
    }

    private static void quad(
            Matrix4f matrix,
            VertexConsumer consumer,
            double x0,
            double y0,
            double z0,
            double x1,
            double y1,
            double z1,
            double x2,
            double y2,
            double z2,
            double x3,
            double y3,
            double z3,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // Vertices are emitted in the order given, which sets each quad's winding.
        vertex(matrix, consumer, x0, y0, z0, red, green, blue, alpha);
        vertex(matrix, consumer, x1, y1, z1, red, green, blue, alpha);
        vertex(matrix, consumer, x2, y2, z2, red, green, blue, alpha);
        vertex(matrix, consumer, x3, y3, z3, red, green, blue, alpha);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, double x, double y, double z, int red, int green, int blue, int alpha) {
        consumer.m_85982_(matrix, (float) x, (float) y, (float) z).m_6122_(red, green, blue, alpha).m_5752_();
    }
}
