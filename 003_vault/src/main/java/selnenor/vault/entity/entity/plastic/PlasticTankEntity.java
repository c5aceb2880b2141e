/*
 * A zombie variant with its own idle, hurt and death sounds and an integer tier. The tier is kept
 * in a field and mirrored in synced entity data, which m_8097_ defaults to 1. getTier treats a
 * synced 0 as unset and refills it from the field, and the tier is saved and loaded under "Tier"
 * through setTier.
 */
package selnenor.vault.entity.entity.plastic;

import selnenor.vault.init.ModSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlasticTankEntity extends Zombie {

    /**
     * The key is registered against this class. It is given its default in m_8097_ and is written
     * by the constructor and setTier.
     */
    public static final EntityDataAccessor<Integer> TIER_ID = SynchedEntityData.m_135353_(PlasticTankEntity.class, EntityDataSerializers.f_135028_);

    private int tier;

    public PlasticTankEntity(EntityType<? extends Zombie> entityType, Level level, int tier) {
        super(entityType, level);
        this.tier = tier;
        this.f_19804_.m_135381_(TIER_ID, this.tier);
    }

    public int getTier() {
        int tier = this.f_19804_.m_135370_(TIER_ID);
        // A synced 0 counts as unset: the field is written back and returned.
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

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        // Loading goes through setTier, so the field and the synced data match.
        this.setTier(tag.m_128451_("Tier"));
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        // The field is saved. The constructor and setTier keep it equal to the synced value.
        tag.m_128405_("Tier", this.tier);
    }

    @Nullable
    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.PLASTIC_TANK_IDLE;
    }

    public int m_8100_() { return 250; }

    @Override
    protected SoundEvent m_7975_(@NotNull DamageSource source) {
        return ModSounds.PLASTIC_TANK_HURT;
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.PLASTIC_TANK_DEATH;
    }
}
