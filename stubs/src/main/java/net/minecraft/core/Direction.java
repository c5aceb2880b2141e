// Stand-in for Minecraft 1.18.2 with Forge: the six directions.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int x;
    private final int y;
    private final int z;
    private final int data2d;

    Direction(int x, int y, int z, int data2d) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.data2d = data2d;
    }

    public int m_122429_() {
        return x;
    }

    public int m_122430_() {
        return y;
    }

    public int m_122431_() {
        return z;
    }

    public Vec3i m_122436_() {
        return new Vec3i(x, y, z);
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public Axis m_122434_() {
        return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z;
    }

    /** Horizontal index: south 0, west 1, north 2, east 3; -1 for up and down. */
    public int m_122416_() {
        return data2d;
    }

    /**
     * A negative index wraps with floorMod here, so -1 gives east; Minecraft takes the absolute
     * remainder and gives west.
     */
    public static Direction m_122407_(int data2d) {
        return switch (Math.floorMod(data2d, 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    /** Yaw in degrees: south 0, west 90, north 180, east 270. */
    public float m_122435_() {
        return (data2d & 3) * 90;
    }

    public static Direction m_122364_(double yRot) {
        return m_122407_((int) Math.floor(yRot / 90.0D + 0.5D) & 3);
    }

    /**
     * For up and down this gives south and the next method gives north, where Minecraft throws
     * IllegalStateException for both.
     */
    public Direction m_122427_() {
        return m_122407_(data2d + 1);
    }

    public Direction m_122428_() {
        return m_122407_(data2d + 3);
    }

    public String m_122433_() {
        return m_7912_();
    }

    @Override
    public String m_7912_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public enum Axis {
        X, Y, Z;

        public boolean m_122479_() {
            return this != Y;
        }

        public boolean m_122478_() {
            return this == Y;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        public boolean test(Direction d) {
            return faces.contains(d);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
