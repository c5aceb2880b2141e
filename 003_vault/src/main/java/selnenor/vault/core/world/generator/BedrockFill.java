/*
 * Builds the list of vault-bedrock placements for one 16×16×16 box whose minimum corner is offset,
 * in absolute world coordinates. If the vault's generator is not a GridGenerator, or its layout is
 * not a VaultGridLayout or is a ClassicPresetLayout, every position in the box gets bedrock.
 * Otherwise two kinds of position are left empty: those inside a fixed pasted-room area chosen by
 * the world's facing, and those inside the bounding box of any grid region the layout marks as
 * ROOM.
 */
package selnenor.vault.core.world.generator;

import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.world.generator.layout.ClassicPresetLayout;
import selnenor.vault.core.world.generator.layout.VaultGridLayout;
import selnenor.vault.core.world.generator.layout.VaultLayout;
import selnenor.vault.core.world.template.tasks.Pair;
import selnenor.vault.init.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class BedrockFill {
    /**
     * Every returned pair holds the same bedrock state. The list runs from the top layer (dy 15)
     * down to dy 0, and within a layer by z and then x.
     */
    public static List<Pair<BlockPos, BlockState>> blocksToFill(BlockPos offset, Vault vault) {
        // 16 × 16 × 16 = 4096 is the most the box can hold, so the list never resizes.
        List<Pair<BlockPos, BlockState>> blocks = new ArrayList<>(16 * 16 * 16);
        BlockState bedrock = ModBlocks.VAULT_BEDROCK.m_49966_();
        WorldManager world = vault.get(Vault.WORLD);

        Direction facing = world.get(WorldManager.FACING);

        // Define the original pasted room boundaries
        int originalMinY = 22; // 22 - 42
        int originalMaxY = 42;
        int originalMinX, originalMinZ, originalMaxX, originalMaxZ;

        // Only the x/z footprint depends on facing; y is always 22..42. For example, NORTH keeps x
        // 13..33 and z 0..20 clear.
        switch (facing) {
            case NORTH:
                originalMinX = 13; // 13 - 33
                originalMinZ = 0;  // 0 - 20
                originalMaxX = 33;
                originalMaxZ = 20;
                break;
            case SOUTH:
                originalMinX = 13; // 13 - 33
                originalMinZ = 26; // 26 - 46
                originalMaxX = 33;
                originalMaxZ = 46;
                break;
            case WEST:
                originalMinX = 0;  // 0 - 20
                originalMinZ = 13; // 13 - 33
                originalMaxX = 20;
                originalMaxZ = 33;
                break;
            case EAST:
                originalMinX = 26; // 26 - 46
                originalMinZ = 13; // 13 - 33
                originalMaxX = 46;
                originalMaxZ = 33;
                break;
            // Any facing other than the four horizontal ones reuses the SOUTH footprint.
            default:
                originalMinX = 13; // Same as SOUTH
                originalMinZ = 26;
                originalMaxX = 33;
                originalMaxZ = 46;
                break;
        }

        var generator = world.get(WorldManager.GENERATOR);
        // Without a grid generator there are no cells to look up, so the whole box is filled.
        if (!(generator instanceof GridGenerator gridGenerator)) {
            for (int y = 15; y >= 0; y--) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        blocks.add(new Pair<>(new BlockPos(offset.m_123341_() + x, offset.m_123342_() + y, offset.m_123343_() + z), bedrock));
                    }
                }
            }
            return blocks;
        }

        var layoutObj = gridGenerator.get(GridGenerator.LAYOUT);
        // ClassicPresetLayout is tested separately, so it gets a full fill even when it is also a
        // VaultGridLayout.
        if (!(layoutObj instanceof VaultGridLayout layout) || layoutObj instanceof ClassicPresetLayout) {
            for (int y = 15; y >= 0; y--) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        blocks.add(new Pair<>(new BlockPos(offset.m_123341_() + x, offset.m_123342_() + y, offset.m_123343_() + z), bedrock));
                    }
                }
            }
            return blocks;
        }

        int cellX = gridGenerator.get(GridGenerator.CELL_X);
        int cellZ = gridGenerator.get(GridGenerator.CELL_Z);

        // These maps live for this call only. Each region touched by the box is asked for its
        // type, and has its room box built, at most once instead of once per block.
        Map<RegionPos, VaultLayout.PieceType> regionTypeCache = new HashMap<>(64);
        Map<RegionPos, BlockPos[]> roomBoundingBoxCache = new HashMap<>(64);

        final int minX = offset.m_123341_();
        final int minY = offset.m_123342_();
        final int minZ = offset.m_123343_();

        for (int dy = 15; dy >= 0; dy--) {
            final int y = minY + dy;
            // The y test is hoisted per layer and the z test per row, so only x is checked in the
            // inner loop.
            final boolean yInOriginal = (y >= originalMinY) && (y <= originalMaxY);
            for (int dz = 0; dz < 16; dz++) {
                final int z = minZ + dz;
                final boolean zInOriginal = (z >= originalMinZ) && (z <= originalMaxZ);
                for (int dx = 0; dx < 16; dx++) {
                    final int x = minX + dx;

                    // Check if the point is within the original pasted room boundaries
                    if (yInOriginal && zInOriginal && x >= originalMinX && x <= originalMaxX) {
                        continue;
                    }

                    BlockPos pos = new BlockPos(x, y, z);
                    // cellX and cellZ from the generator decide which region this block falls in.
                    RegionPos regionPos = RegionPos.ofBlockPos(pos, cellX, cellZ);

                    // Only ROOM regions carve space; any other piece type leaves the block to be
                    // filled.
                    var type = regionTypeCache.computeIfAbsent(regionPos, rp -> layout.getType(vault, rp));
                    if (type == VaultLayout.PieceType.ROOM) {
                        // Calculate the bounding box for the room and check if the block is within it
                        BlockPos[] roomBoundingBox = roomBoundingBoxCache.computeIfAbsent(
                                regionPos,
                                rp -> getRoomBoundingBox(rp.m_123341_(), rp.m_123343_())
                        );
                        BlockPos topLeft = roomBoundingBox[0];
                        BlockPos bottomRight = roomBoundingBox[1];

                        // topLeft holds the top y (55) and bottomRight the bottom y (9), so y is
                        // checked against bottomRight..topLeft while x and z go
                        // topLeft..bottomRight.
                        if (x >= topLeft.m_123341_() && x <= bottomRight.m_123341_() &&
                                y >= bottomRight.m_123342_() && y <= topLeft.m_123342_() &&
                                z >= topLeft.m_123343_() && z <= bottomRight.m_123343_()) {
                            continue;
                        }
                    }

                    // If the position is neither in a room nor in the original pasted room, add it to the list
                    blocks.add(new Pair<>(pos, bedrock));
                }
            }
        }

        return blocks;
    }

    /**
     * Maps region coordinates to a fixed 47-block square spanning y 9 to 55, inclusive at both
     * ends. For region (1, 2) this gives x 47..93, z 94..140. The step is always 47, whatever cell
     * size the caller used to find the region.
     */
    public static BlockPos[] getRoomBoundingBox(int cellX, int cellZ) {
        // Top-left corner: (cellX * 47, 55, cellZ * 47)
        BlockPos topLeft = new BlockPos(cellX * 47, 55, cellZ * 47);

        // Bottom-right corner: (cellX * 47 + 46, 9, cellZ * 47 + 46)
        BlockPos bottomRight = new BlockPos(cellX * 47 + 46, 9, cellZ * 47 + 46);

        // Return the two points as a bounding box
        return new BlockPos[]{topLeft, bottomRight};
    }
}
