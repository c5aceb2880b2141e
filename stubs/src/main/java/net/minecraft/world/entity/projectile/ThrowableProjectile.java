// Stand-in for Minecraft 1.18.2 with Forge: a thrown projectile: each tick it checks what its path hits, then moves with drag and gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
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
        HitResult hit = standinFindHit(start, start.m_82549_(m_20184_()));
        if (hit.m_6662_() != HitResult.Type.MISS && !(hit instanceof BlockHitResult b && b.m_82436_())) m_6532_(hit);
        if (m_146910_()) return;
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        // Air drag only; in the game a throwable in water slows by 0.8 per tick instead.
        motion = motion.m_82490_(0.99);
        if (!m_20068_()) motion = motion.m_82520_(0, -m_7139_(), 0);
        m_20256_(motion);
    }
}
