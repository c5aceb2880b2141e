// Stand-in for Minecraft 1.18.2 with Forge: an arrow: shot from a shooter's eyes, each tick it checks what its path hits (an entity for its base damage; a block holds it), then moves with drag and gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    /** Stuck in a block. */
    public boolean f_36703_;
    public AbstractArrow.Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private byte pierceLevel;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    protected abstract ItemStack m_7941_();

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    public double m_36789_() {
        return baseDamage;
    }

    public void m_36767_(byte pierceLevel) {
        this.pierceLevel = pierceLevel;
    }

    public byte m_36796_() {
        return pierceLevel;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // A stuck arrow does nothing more here; in the game it despawns after a minute in the
        // ground.
        if (f_36703_) return;
        Vec3 start = m_20182_();
        HitResult hit = standinFindHit(start, start.m_82549_(m_20184_()));
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        if (m_146910_() || f_36703_) return;
        Vec3 motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        motion = motion.m_82490_(0.99);
        if (!m_20068_()) motion = motion.m_82520_(0, -0.05, 0);
        m_20256_(motion);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Flat base damage here; the game multiplies it by the arrow's speed and rounds up.
        result.m_82443_().m_6469_(DamageSource.m_19346_(this, m_37282_() == null ? this : m_37282_()), (float) baseDamage);
        m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        m_146884_(result.m_82450_());
        m_20256_(Vec3.f_82478_);
        f_36703_ = true;
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
