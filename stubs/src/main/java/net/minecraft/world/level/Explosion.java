// Stand-in for Minecraft 1.18.2 with Forge: an explosion: hurts living entities near it and breaks blocks by their blast resistance.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final BlockInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.interaction = interaction;
    }

    /** Picks the blocks to break and hurts living entities within twice the radius. */
    public void m_46061_() {
        // Vanilla casts randomised rays that the blocks along the way weaken; this takes each
        // non-air block of the cube on distance and blast resistance alone.
        if (interaction != BlockInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            BlockPos c = new BlockPos(x, y, z);
            for (BlockPos pos : BlockPos.m_121940_(c.m_142082_(-r, -r, -r), c.m_142082_(r, r, r))) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) continue;
                double d = Math.sqrt(pos.m_123331_(c));
                if (radius - d * 0.75 - (state.m_60734_().m_7325_() + 0.3F) * 0.3F > 0) toBlow.add(pos);
            }
        }
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(reach), e -> e != source)) {
            double impact = 1.0 - Math.sqrt(e.m_20182_().m_82557_(center)) / reach;
            // Vanilla also hurts non-living entities, scales the damage by line-of-sight exposure,
            // rounds it down and adds knockback.
            if (impact > 0) e.m_6469_(DamageSource.m_19358_(this), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    /** Breaks the chosen blocks (wasExploded is called on each). */
    public void m_46075_(boolean spawnParticles) {
        // spawnParticles is ignored and no loot drops, unlike vanilla.
        for (BlockPos pos : toBlow) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            state.m_60734_().m_7592_(level, pos, this);
        }
    }

    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    @Nullable
    public Entity m_46079_() {
        return source;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    public enum BlockInteraction { NONE, BREAK, DESTROY }
}
