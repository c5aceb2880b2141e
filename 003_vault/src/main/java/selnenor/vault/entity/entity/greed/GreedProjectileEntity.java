package selnenor.vault.entity.entity.greed;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A projectile shot by a greed mob: it flies straight without gravity, through blocks, and hits the
 * first living non-greed entity on its path for the shooter's attack damage times
 * {@link #getDamageMultiplier()}. The hit is dealt as the shooter's, so the family's damage
 * handlers see the mob as its source. It vanishes after {@link #MAX_LIFE} ticks.
 */
public abstract class GreedProjectileEntity extends Projectile {
    public static final int MAX_LIFE = 100;

    protected GreedProjectileEntity(EntityType<? extends GreedProjectileEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
    }

    protected abstract float getDamageMultiplier();

    /** Extra effect on the entity hit, after the damage. */
    protected void onHit(LivingEntity target) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.f_19853_.f_46443_) return;
        if (this.f_19797_ > MAX_LIFE) {
            this.m_146870_();
            return;
        }
        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(this.m_20184_());
        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : this.f_19853_.m_6443_(LivingEntity.class, this.m_142469_().m_82369_(this.m_20184_()).m_82400_(0.5), this::canHit)) {
            double d = e.m_20280_(this);
            if (e.m_142469_().m_82400_(0.3).m_82371_(start, end).isPresent() || e.m_142469_().m_82400_(0.3).m_82390_(start)) {
                if (d < best) {
                    best = d;
                    hit = e;
                }
            }
        }
        if (hit != null) {
            Entity owner = this.m_37282_();
            float damage = owner instanceof LivingEntity living ? (float) living.m_21133_(Attributes.f_22281_) * this.getDamageMultiplier() : 2.0F;
            hit.m_6469_(DamageSource.m_19346_(this, owner instanceof LivingEntity living ? living : null), damage);
            this.onHit(hit);
            this.m_146870_();
            return;
        }
        this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
    }

    protected boolean canHit(LivingEntity entity) {
        Entity owner = this.m_37282_();
        return entity.m_6084_() && entity != owner && !(entity instanceof GreedEntity);
    }
}
