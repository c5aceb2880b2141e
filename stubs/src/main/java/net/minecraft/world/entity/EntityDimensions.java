// Stand-in for Minecraft 1.18.2 with Forge: an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    public EntityDimensions m_20388_(float factor) {
        return f_20379_ ? this : new EntityDimensions(f_20377_ * factor, f_20378_ * factor, false);
    }

    public AABB m_20384_(double x, double y, double z) {
        float w = f_20377_ / 2;
        return new AABB(x - w, y, z - w, x + w, y + f_20378_, z + w);
    }
}
