// Stand-in for Minecraft 1.18.2 with Forge: a mirroring across a horizontal axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** The turn that mirroring gives a block facing that way. */
    public Rotation m_54846_(Direction direction) {
        boolean flips = this == LEFT_RIGHT ? direction.m_122434_() == Direction.Axis.Z : this == FRONT_BACK && direction.m_122434_() == Direction.Axis.X;
        return flips ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
