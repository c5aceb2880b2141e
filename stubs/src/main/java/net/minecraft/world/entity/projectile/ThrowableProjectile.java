// Stand-in for Minecraft 1.18.2 with Forge: a thrown projectile: each tick it checks what its path hits, then moves with drag and gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_(), level);
        m_5602_(owner);
    }

    protected float m_7139_() {
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 start = m_20182_();
        Vec3 end = start.m_82549_(m_20184_());
        HitResult hit = f_19853_.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) end = hit.m_82450_();
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity e : f_19853_.m_6249_(this, m_142469_().m_82369_(m_20184_()).m_82400_(1.0), this::m_5603_)) {
            var box = e.m_142469_().m_82400_(0.3);
            var clip = box.m_82371_(start, end);
            double d = clip.map(p -> p.m_82557_(start)).orElse(box.m_82390_(start) ? 0.0 : Double.MAX_VALUE);
            if (d < best) {
                best = d;
                nearest = e;
            }
        }
        if (nearest != null) hit = new EntityHitResult(nearest);
        if (hit.m_6662_() != HitResult.Type.MISS && !(hit instanceof BlockHitResult b && b.m_82436_())) m_6532_(hit);
        if (m_146910_()) return;
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        motion = motion.m_82490_(0.99);
        if (!m_20068_()) motion = motion.m_82520_(0, -m_7139_(), 0);
        m_20256_(motion);
    }
}
