// Stand-in for Minecraft 1.18.2 with Forge: a projectile: owner, shooting, and hit dispatch.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_142081_();
    }

    @Nullable
    public Entity m_37282_() {
        // A cached owner is returned even once removed; the game looks it up again by UUID in that
        // case.
        if (cachedOwner == null && ownerUUID != null && f_19853_ instanceof ServerLevel level) cachedOwner = level.m_8791_(ownerUUID);
        return cachedOwner;
    }

    /** Sets the motion toward (x, y, z) at the speed, spread by inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(f_19796_.nextGaussian() * 0.0075 * inaccuracy,
                f_19796_.nextGaussian() * 0.0075 * inaccuracy, f_19796_.nextGaussian() * 0.0075 * inaccuracy).m_82490_(velocity);
        m_20256_(v);
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * 180 / Math.PI));
        m_146926_((float) (Math.atan2(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_)) * 180 / Math.PI));
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double f = Math.PI / 180;
        double x = -Math.sin(yRot * f) * Math.cos(xRot * f);
        double y = -Math.sin((xRot + roll) * f);
        double z = Math.cos(yRot * f) * Math.cos(xRot * f);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(m.f_82479_, shooter.m_20096_() ? 0 : m.f_82480_, m.f_82481_));
    }

    /**
     * The owner is never hit here; the game lets a projectile hit its owner once it has left the
     * owner's box, and also skips spectators.
     */
    protected boolean m_5603_(Entity target) {
        return target.m_6087_() && target.m_6084_() && target != m_37282_();
    }

    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (result.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
    }

    protected void m_5790_(EntityHitResult result) {
    }

    protected void m_8060_(BlockHitResult result) {
        BlockState state = f_19853_.m_8055_(result.m_82425_());
        state.m_60669_(f_19853_, state, result, this);
    }

    /** What this tick's path from start to end meets first: the nearest entity it may hit, else a block, else a miss. */
    protected HitResult standinFindHit(Vec3 start, Vec3 end) {
        Vec3 reach = end.m_82546_(start);
        HitResult hit = f_19853_.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) end = hit.m_82450_();
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity e : f_19853_.m_6249_(this, m_142469_().m_82369_(reach).m_82400_(1.0), this::m_5603_)) {
            var box = e.m_142469_().m_82400_(0.3);
            Vec3 to = end;
            double d = box.m_82371_(start, to).map(p -> p.m_82557_(start)).orElse(box.m_82390_(start) ? 0.0 : Double.MAX_VALUE);
            if (d < best) {
                best = d;
                nearest = e;
            }
        }
        return nearest != null ? new EntityHitResult(nearest) : hit;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }
}
