package selnenor.vault.entity.entity.greed.acid;

import selnenor.vault.entity.entity.greed.GreedProjectileEntity;
import selnenor.vault.init.ModEntities;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * The acid hunter's orb: 0.8 × the hunter's attack damage and Poison I for 3 seconds. The caller
 * sets its position and motion.
 */
public class AcidOrbEntity extends GreedProjectileEntity {
    public AcidOrbEntity(EntityType<? extends AcidOrbEntity> type, Level level) {
        super(type, level);
    }

    public AcidOrbEntity(Level level, AcidHunterEntity shooter) {
        this(ModEntities.ACID_ORB, level);
        this.m_5602_(shooter);
    }

    @Override
    protected float getDamageMultiplier() {
        return 0.8F;
    }

    @Override
    protected void onHit(LivingEntity target) {
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0));
    }
}
