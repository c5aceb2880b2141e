/*
 * A creeper variant with an integer tier and its own blast. On the server, m_32315_ deals damage
 * with linear falloff to living entities within 6 blocks that pass m_142582_, then removes the
 * creeper. The tier is held both in a field and in synced entity data, which m_8097_ defines with
 * a default of 1. It is saved and loaded under "Tier". Attributes start from the monster defaults,
 * with f_22279_ set to 0.25 and f_22281_ to 10.
 */
package selnenor.vault.entity.entity.plastic;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

public class PlasticCreeperEntity extends Creeper {

    /**
     * The key is registered against this class. m_8097_ gives it its default, and the constructor
     * and setTier write it.
     */
    public static final EntityDataAccessor<Integer> TIER_ID = SynchedEntityData.m_135353_(PlasticCreeperEntity.class, EntityDataSerializers.f_135028_);

    private static final double EXPLOSION_RADIUS = 6.0D;
    private static final float SOUND_PITCH = 2.0F;

    private int tier;

    public PlasticCreeperEntity(EntityType<? extends Creeper> entityType, Level level, int tier) {
        super(entityType, level);
        this.tier = tier;
        this.f_19804_.m_135381_(TIER_ID, this.tier);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22281_, 10.0);
    }

    /**
     * A synced 0 counts as unset: the field is pushed back into the synced data and returned. Any
     * other synced value is returned as is.
     */
    public int getTier() {
        int tier = this.f_19804_.m_135370_(TIER_ID);
        if (tier == 0) {
            this.setTier(this.tier);
            return this.tier;
        }
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
        this.f_19804_.m_135381_(TIER_ID, this.tier);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TIER_ID, 1);
    }

    protected void m_32315_() {
        // Nothing happens when f_19853_.f_46443_ is set. The cast to ServerLevel below relies on
        // this guard.
        if (this.f_19853_.f_46443_) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) this.f_19853_;
        // This value is the damage at distance zero. createAttributes gives it a base of 10.
        double attackDamage = this.m_21133_(Attributes.f_22281_);

        serverLevel.m_8767_(
                ParticleTypes.f_123812_,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                1,
                0.0, 0.0, 0.0,
                0.0
        );
        serverLevel.m_6263_(
                null,
                this.m_20185_(),
                this.m_20186_(),
                this.m_20189_(),
                SoundEvents.f_11913_,
                SoundSource.HOSTILE,
                4.0F,
                SOUND_PITCH
        );

        // The box grows by 6 on each side. Entities inside the box but farther than 6 are dropped
        // in the loop below.
        AABB damageArea = this.m_142469_().m_82400_(EXPLOSION_RADIUS);
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                damageArea,
                entity -> entity != this && entity.m_6084_() && this.m_142582_(entity)
        );

        for (LivingEntity target : targets) {
            double distance = this.m_20270_(target);
            if (distance > EXPLOSION_RADIUS) {
                continue;
            }

            // Falloff is linear. With 10 attack damage, a target 3 away takes 10 × (1 − 0.5) = 5.
            // A target exactly 6 away gets 0 and is skipped.
            double falloff = 1.0 - (distance / EXPLOSION_RADIUS);
            float damage = (float) (attackDamage * falloff);
            if (damage <= 0.0F) {
                continue;
            }

            target.m_6469_(DamageSource.m_19373_(this), damage);
        }

        this.f_20890_ = true;
        this.m_146870_();
    }

    @Override
    protected SoundEvent m_7975_(@NotNull DamageSource damageSource) {
        return SoundEvents.f_11836_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11835_;
    }

    @Override
    protected float m_6121_() {
        return super.m_6121_();
    }

    @Override
    public float m_6100_() {
        // This returns the same 2.0 constant used for the blast sound.
        return SOUND_PITCH;
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        // The loaded tier goes through setTier, so the field and the synced data match.
        this.setTier(tag.m_128451_("Tier"));
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        // The field is saved. The constructor and setTier keep it equal to the synced value.
        tag.m_128405_("Tier", this.tier);
    }
}
