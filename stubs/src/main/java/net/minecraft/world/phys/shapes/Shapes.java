// Stand-in for Minecraft 1.18.2 with Forge: shape factories.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }

    private static final VoxelShape EMPTY = new VoxelShape(true);
    private static final VoxelShape BLOCK = new VoxelShape(false);

    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /**
     * Reversed bounds are quietly reordered by AABB here, while Minecraft's Shapes.box throws
     * IllegalArgumentException when a minimum exceeds its maximum.
     */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2));
    }

    /** Joins two shapes; OR keeps the boxes of both, any other operation keeps the first shape. */
    public static VoxelShape m_83148_(VoxelShape a, VoxelShape b, BooleanOp op) {
        // Minecraft works out the true union, intersection or other operation on the shapes'
        // volumes, rather than listing boxes.
        if (op != BooleanOp.f_82695_) return a;
        return m_83110_(a, b);
    }

    public static VoxelShape m_83113_(VoxelShape a, VoxelShape b, BooleanOp op) {
        return m_83148_(a, b, op);
    }

    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
        VoxelShape out = first;
        for (VoxelShape o : others) out = m_83110_(out, o);
        return out;
    }

    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        List<AABB> boxes = new ArrayList<>(a.m_83299_());
        boxes.addAll(b.m_83299_());
        return new VoxelShape(boxes);
    }

    public static VoxelShape m_83040_() {
        return EMPTY;
    }
}
