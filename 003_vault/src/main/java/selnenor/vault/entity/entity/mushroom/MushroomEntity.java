/*
 * Defines an abstract hostile mob base that subclasses complete through getTier and may reshape
 * through addBehaviourGoals. It keeps two synced values, a baby flag and an integer variant.
 * Spawning picks the variant at random, and the save and load overrides carry it under "Variant".
 * Setting the baby flag also adds or removes a 50% base speed bonus. Goal setup registers two look
 * goals, then hands movement, attack and targeting to addBehaviourGoals.
 */
package selnenor.vault.entity.entity.mushroom;

import selnenor.vault.init.ModSounds;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class MushroomEntity extends Monster {

    /**
     * Both accessors get their starting values in m_8097_, so every read and write below relies on
     * that having run.
     */
    private static final EntityDataAccessor<Boolean> DATA_BABY_ID = SynchedEntityData.m_135353_(
        MushroomEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_ID_TYPE_VARIANT = SynchedEntityData.m_135353_(
        MushroomEntity.class, EntityDataSerializers.f_135028_);
    private static final UUID SPEED_MODIFIER_BABY_UUID = UUID.fromString("b3d3f1c0-c290-48e2-a4d9-58de72f73b8a");
    /**
     * The fixed UUID lets m_6863_ find and remove this exact modifier later. MULTIPLY_BASE with
     * 0.5 adds half the base speed, so a base of 0.23 becomes 0.23 + 0.115 = 0.345.
     */
    private static final AttributeModifier SPEED_MODIFIER_BABY = new AttributeModifier(
        SPEED_MODIFIER_BABY_UUID, "Baby speed boost", 0.5, AttributeModifier.Operation.MULTIPLY_BASE);

    public MushroomEntity(EntityType<? extends Monster> entityType, Level world) {
        super(entityType, world);
    }

    @Override
    protected void m_8099_() {
        // Both look goals share priority 8, behind the attack (2) and stroll (7) goals, because
        // lower numbers win in a goal selector.
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        // This is called after the look goals, so a subclass that overrides addBehaviourGoals
        // still keeps them without adding them again.
        this.addBehaviourGoals();
    }

    /**
     * Sets the default combat: a melee chase at 2 and a water-avoiding wander at 7. On the target
     * side, retaliation runs at 1, ahead of hunting the nearest player at 2.
     */
    protected void addBehaviourGoals() {
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_(ZombifiedPiglin.class));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Each concrete subclass supplies its own tier; nothing in this class reads it.
     */
    public abstract int getTier();

    /**
     * Builds on Monster's attribute set. 0.23000000417232513 is the float 0.23 widened to double.
     * The final call registers f_22287_ without giving it a value here.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22277_, 35.0D)
            .m_22268_(Attributes.f_22279_, 0.23000000417232513D)
            .m_22268_(Attributes.f_22281_, 3.0D)
            .m_22268_(Attributes.f_22284_, 2.0)
            .m_22266_(Attributes.f_22287_);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // A new mob starts as not a baby with variant 0 until spawn setup or loading changes it.
        this.f_19804_.m_135372_(DATA_BABY_ID, false);
        this.f_19804_.m_135372_(DATA_ID_TYPE_VARIANT, 0);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Stored under "Variant" so that m_7378_ can restore the same value.
        compound.m_128405_("Variant", getTypeVariant());
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        setTypeVariant(compound.m_128451_("Variant"));
    }

    private void setTypeVariant(int variant) {
        this.f_19804_.m_135381_(DATA_ID_TYPE_VARIANT, variant);
    }

    public int getTypeVariant() {
        return this.f_19804_.m_135370_(DATA_ID_TYPE_VARIANT);
    }

    @Override
    public boolean m_6162_() {
        return this.m_20088_().m_135370_(DATA_BABY_ID);
    }

    @Override
    public void m_6863_(boolean childZombie) {
        // The flag itself is set on every side, but the speed modifier is only touched when
        // f_46443_ is false. Removing before the optional add keeps at most one copy: calling with
        // true twice still leaves a single bonus, and calling with false strips it.
        this.m_20088_().m_135381_(DATA_BABY_ID, childZombie);
        if (!this.f_19853_.f_46443_) {
            AttributeInstance attributeInstance = this.m_21051_(Attributes.f_22279_);
            assert attributeInstance != null;
            attributeInstance.m_22130_(SPEED_MODIFIER_BABY);
            if (childZombie) {
                attributeInstance.m_22118_(SPEED_MODIFIER_BABY);
            }
        }
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        // Only a change to the baby flag triggers m_6210_; every key is still passed on to super.
        if (DATA_BABY_ID.equals(key)) {
            this.m_6210_();
        }
        super.m_7350_(key);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        // nextInt(2) yields 0 or 1, so spawn setup chooses one of two variants before the Monster
        // logic runs.
        this.setTypeVariant(level.m_5822_().nextInt(2));
        return super.m_6518_(level, difficulty, reason, spawnData, dataTag);
    }

    @Override
    protected SoundEvent m_5592_() {
        // Every instance uses the same death sound, and the hurt sound below ignores the damage
        // source.
        return ModSounds.FUNGI_DEATH;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return ModSounds.FUNGI_HURT;
    }

    @Override
    protected float m_6121_() {
        return 0.45f;
    }
}
