/*
 * Emits server-side particle outlines, both for the outer edges of an open gateway's block set,
 * styled by its GatewayVisualSettings, and for purple wireframe boxes around selected blocks.
 * spawnOpenOutline visits every position and direction, spawnFacePerimeter lists a face's four
 * edges, spawnEdge drops some of those edges, and spawnStyledLine turns each remaining edge into
 * sampled particles. The age argument sets the timing: PULSE is hidden for part of a 24-step
 * cycle, and VOID emits only on some age values.
 */
package selnenor.gateways.util;

import com.mojang.math.Vector3f;

import selnenor.gateways.registry.ModBlocks;

import java.util.Collection;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;

public class GatewayParticles {

    /**
     * The color is not -1, so createDust uses 0xB45CFF directly and never reads the MAGIC style's
     * default color.
     */
    private static final GatewayVisualSettings SELECTION_SETTINGS = new GatewayVisualSettings(GatewayVisualStyle.MAGIC, 0xB45CFF);

    public static void spawnOpenOutline(ServerLevel level, Set<BlockPos> openPositions, GatewayVisualSettings settings, int age) {
        // PULSE draws when age % 24 is 0..10 and returns for 11..23. For example, age 30 gives 6
        // and draws, while age 40 gives 16 and draws nothing.
        if (settings.style() == GatewayVisualStyle.PULSE && age % 24 > 10) {
            return;
        }

        for (BlockPos pos : openPositions) {
            for (Direction direction : Direction.values()) {
                // A face gets outlined only when m_142300_(direction) is not gateway air, so
                // positions facing gateway air or other members of openPositions add nothing on
                // that side.
                if (!isGatewayAir(level, pos.m_142300_(direction), openPositions)) {
                    spawnFacePerimeter(level, pos, direction, settings, age, openPositions);
                }
            }
        }
    }

    public static void spawnSelectionHighlights(ServerLevel level, Collection<BlockPos> positions) {
        // One dust options object is built and reused for every box. Step 0.5 on a unit edge gives
        // ceil(1 / 0.5) = 2 samples, which is three particles per edge.
        ParticleOptions particle = createDust(SELECTION_SETTINGS, 0.75F);
        for (BlockPos pos : positions) {
            spawnBoxEdges(level, pos, particle, 0.5D);
        }
    }

    /**
     * Draws all twelve edges of the unit cube at pos, four running along x, four along y and four
     * along z. Each corner is an endpoint of three edges, so it gets three particles.
     */
    private static void spawnBoxEdges(ServerLevel level, BlockPos pos, ParticleOptions particle, double step) {
        double x0 = pos.m_123341_();
        double y0 = pos.m_123342_();
        double z0 = pos.m_123343_();
        double x1 = x0 + 1.0D;
        double y1 = y0 + 1.0D;
        double z1 = z0 + 1.0D;

        spawnLine(level, x0, y0, z0, x1, y0, z0, particle, step);
        spawnLine(level, x0, y1, z0, x1, y1, z0, particle, step);
        spawnLine(level, x0, y0, z1, x1, y0, z1, particle, step);
        spawnLine(level, x0, y1, z1, x1, y1, z1, particle, step);

        spawnLine(level, x0, y0, z0, x0, y1, z0, particle, step);
        spawnLine(level, x1, y0, z0, x1, y1, z0, particle, step);
        spawnLine(level, x0, y0, z1, x0, y1, z1, particle, step);
        spawnLine(level, x1, y0, z1, x1, y1, z1, particle, step);

        spawnLine(level, x0, y0, z0, x0, y0, z1, particle, step);
        spawnLine(level, x1, y0, z0, x1, y0, z1, particle, step);
        spawnLine(level, x0, y1, z0, x0, y1, z1, particle, step);
        spawnLine(level, x1, y1, z0, x1, y1, z1, particle, step);
    }

    /**
     * Walks the face's corners in order so the four edges close into a loop, and pairs each edge
     * with the direction that spawnEdge tests. On the DOWN face, for example, the edge at z = z0
     * pairs with NORTH and the edge at x = x1 pairs with EAST. An edge where two exposed faces
     * meet, such as the bottom edge at z0 when both DOWN and NORTH are exposed, is emitted once
     * for each face.
     */
    private static void spawnFacePerimeter(ServerLevel level, BlockPos pos, Direction direction, GatewayVisualSettings settings, int age, Set<BlockPos> openPositions) {
        double x0 = pos.m_123341_();
        double y0 = pos.m_123342_();
        double z0 = pos.m_123343_();
        double x1 = x0 + 1.0D;
        double y1 = y0 + 1.0D;
        double z1 = z0 + 1.0D;

        switch (direction) {
            case DOWN:
                spawnEdge(level, pos, Direction.NORTH, openPositions, x0, y0, z0, x1, y0, z0, settings, age);
                spawnEdge(level, pos, Direction.EAST, openPositions, x1, y0, z0, x1, y0, z1, settings, age);
                spawnEdge(level, pos, Direction.SOUTH, openPositions, x1, y0, z1, x0, y0, z1, settings, age);
                spawnEdge(level, pos, Direction.WEST, openPositions, x0, y0, z1, x0, y0, z0, settings, age);
                break;
            case UP:
                spawnEdge(level, pos, Direction.NORTH, openPositions, x0, y1, z0, x1, y1, z0, settings, age);
                spawnEdge(level, pos, Direction.EAST, openPositions, x1, y1, z0, x1, y1, z1, settings, age);
                spawnEdge(level, pos, Direction.SOUTH, openPositions, x1, y1, z1, x0, y1, z1, settings, age);
                spawnEdge(level, pos, Direction.WEST, openPositions, x0, y1, z1, x0, y1, z0, settings, age);
                break;
            case NORTH:
                spawnEdge(level, pos, Direction.DOWN, openPositions, x0, y0, z0, x1, y0, z0, settings, age);
                spawnEdge(level, pos, Direction.EAST, openPositions, x1, y0, z0, x1, y1, z0, settings, age);
                spawnEdge(level, pos, Direction.UP, openPositions, x1, y1, z0, x0, y1, z0, settings, age);
                spawnEdge(level, pos, Direction.WEST, openPositions, x0, y1, z0, x0, y0, z0, settings, age);
                break;
            case SOUTH:
                spawnEdge(level, pos, Direction.DOWN, openPositions, x0, y0, z1, x1, y0, z1, settings, age);
                spawnEdge(level, pos, Direction.EAST, openPositions, x1, y0, z1, x1, y1, z1, settings, age);
                spawnEdge(level, pos, Direction.UP, openPositions, x1, y1, z1, x0, y1, z1, settings, age);
                spawnEdge(level, pos, Direction.WEST, openPositions, x0, y1, z1, x0, y0, z1, settings, age);
                break;
            case WEST:
                spawnEdge(level, pos, Direction.DOWN, openPositions, x0, y0, z0, x0, y0, z1, settings, age);
                spawnEdge(level, pos, Direction.SOUTH, openPositions, x0, y0, z1, x0, y1, z1, settings, age);
                spawnEdge(level, pos, Direction.UP, openPositions, x0, y1, z1, x0, y1, z0, settings, age);
                spawnEdge(level, pos, Direction.NORTH, openPositions, x0, y1, z0, x0, y0, z0, settings, age);
                break;
            case EAST:
                spawnEdge(level, pos, Direction.DOWN, openPositions, x1, y0, z0, x1, y0, z1, settings, age);
                spawnEdge(level, pos, Direction.SOUTH, openPositions, x1, y0, z1, x1, y1, z1, settings, age);
                spawnEdge(level, pos, Direction.UP, openPositions, x1, y1, z1, x1, y1, z0, settings, age);
                spawnEdge(level, pos, Direction.NORTH, openPositions, x1, y1, z0, x1, y0, z0, settings, age);
                break;
            default:
                break;
        }
    }

    private static void spawnEdge(ServerLevel level, BlockPos pos, Direction adjacentDirection, Set<BlockPos> openPositions, double x0, double y0, double z0, double x1, double y1, double z1, GatewayVisualSettings settings, int age) {
        // The edge is skipped when the position m_142300_ gives for adjacentDirection is in
        // openPositions or holds gateway air.
        if (isGatewayAir(level, pos.m_142300_(adjacentDirection), openPositions)) {
            return;
        }
        spawnStyledLine(level, x0, y0, z0, x1, y1, z1, settings, age);
    }

    private static void spawnStyledLine(ServerLevel level, double x0, double y0, double z0, double x1, double y1, double z1, GatewayVisualSettings settings, int age) {
        // MAGIC draws size 1.25 dust every 0.25 block, so a unit edge gets 4 samples and 5 points.
        // REDSTONE draws finer size 0.35 dust every 0.07, which is ceil(1 / 0.07) = 15 samples and
        // 16 points. VOID goes through its age-gated line, and every other style draws nothing
        // here.
        switch (settings.style()) {
            case MAGIC:
                spawnLine(level, x0, y0, z0, x1, y1, z1, createDust(settings, 1.25F), 0.25D);
                break;
            case REDSTONE:
                spawnLine(level, x0, y0, z0, x1, y1, z1, createDust(settings, 0.35F), 0.07D);
                break;
            case VOID:
                spawnVoidLine(level, x0, y0, z0, x1, y1, z1, age);
                break;
            default:
                break;
        }
    }

    private static void spawnVoidLine(ServerLevel level, double x0, double y0, double z0, double x1, double y1, double z1, int age) {
        // f_123789_ fires on ages divisible by 3, with step 0.28 (4 samples) and speed 0.003.
        // f_123760_ fires on ages divisible by 8, with step 0.55 (2 samples) and speed 0.01. At
        // age 0 or 24 both fire.
        if (age % 3 == 0) {
            spawnLine(level, x0, y0, z0, x1, y1, z1, ParticleTypes.f_123789_, 0.28D, 0.003D);
        }
        if (age % 8 == 0) {
            spawnLine(level, x0, y0, z0, x1, y1, z1, ParticleTypes.f_123760_, 0.55D, 0.01D);
        }
    }

    private static DustParticleOptions createDust(GatewayVisualSettings settings, float size) {
        // -1 means "use the style's default color"
        int color = settings.color() == -1 ? settings.style().getDefaultColor() : settings.color();
        // Unpacks 0xRRGGBB into floats from 0 to 1, and any bits above 24 are masked off. For
        // 0xB45CFF this gives r = 180/255 ≈ 0.706, g = 92/255 ≈ 0.361 and b = 1.0.
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        return new DustParticleOptions(new Vector3f(r, g, b), size);
    }

    private static boolean isGatewayAir(ServerLevel level, BlockPos pos, Set<BlockPos> openPositions) {
        // Membership in openPositions is checked first, so set members count as gateway air
        // whatever block is there. Otherwise the m_8055_ state is tested against GATEWAY_AIR with
        // m_60713_.
        return openPositions.contains(pos) || level.m_8055_(pos).m_60713_(ModBlocks.GATEWAY_AIR.get());
    }

    private static void spawnLine(ServerLevel level, double x0, double y0, double z0, double x1, double y1, double z1, ParticleOptions particle, double step) {
        spawnLine(level, x0, y0, z0, x1, y1, z1, particle, step, 0.0D);
    }

    private static void spawnLine(ServerLevel level, double x0, double y0, double z0, double x1, double y1, double z1, ParticleOptions particle, double step, double speed) {
        double dx = x1 - x0;
        double dy = y1 - y0;
        double dz = z1 - z0;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Taking at least two samples and running i from 0 to samples inclusive puts samples + 1
        // particles on the line, both endpoints included. For example, length 1 with step 0.25
        // gives particles at t = 0, 0.25, 0.5, 0.75 and 1.
        int samples = Math.max(2, (int) Math.ceil(length / step));

        for (int i = 0; i <= samples; i++) {
            double t = i / (double) samples;
            level.m_8767_(particle, x0 + dx * t, y0 + dy * t, z0 + dz * t, 1, 0.0D, 0.0D, 0.0D, speed);
        }
    }
}
