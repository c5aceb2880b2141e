/*
 * Implements a summoned zombie-like minion bound to one owner player. initialize copies tuning
 * from NecromancyAbility into synced data, and addStack grows, refreshes and heals the golem. Each
 * server tick checks the owner and the expiry time and discards the golem when either fails.
 * Otherwise it adjusts speed, strips effects, keeps the golem near its owner, picks a target and
 * refreshes a status effect on the owner. Melee hits skip normal damage and go through
 * NecromancyAbility, scaled by stack count. Only the owner UUID is written to the save tag.
 */
package selnenor.vault.entity.entity.necromancy;

import selnenor.vault.core.vault.modifier.spi.predicate.IModifierImmunity;
import selnenor.vault.core.vault.modifier.spi.predicate.ModifierPredicate;
import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.entity.ITotemIgnore;
import selnenor.vault.init.ModEffects;
import selnenor.vault.skill.ability.effect.NecromancyAbility;

import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class NecromancyGolemEntity extends Zombie implements ITotemIgnore, IModifierImmunity, IPlayerAttackIgnore {
    /**
     * These nine synced values hold the ability tuning; m_8097_ supplies the defaults used until
     * initialize overwrites them. ownerId is a plain field and is not synced.
     */
    private static final EntityDataAccessor<Integer> STACKS = SynchedEntityData.m_135353_(NecromancyGolemEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> EXPIRES_AT = SynchedEntityData.m_135353_(NecromancyGolemEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DAMAGE_PERCENT = SynchedEntityData.m_135353_(NecromancyGolemEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AOE_RADIUS = SynchedEntityData.m_135353_(NecromancyGolemEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> AOE_MULTIPLIER = SynchedEntityData.m_135353_(NecromancyGolemEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BASE_SPEED = SynchedEntityData.m_135353_(NecromancyGolemEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> OWNER_SPEED_MULTIPLIER = SynchedEntityData.m_135353_(NecromancyGolemEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> BASE_SCALE = SynchedEntityData.m_135353_(NecromancyGolemEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SCALE_PER_STACK = SynchedEntityData.m_135353_(NecromancyGolemEntity.class, EntityDataSerializers.f_135029_);
    private UUID ownerId;

    public NecromancyGolemEntity(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_20049_("no_champion");
    }

    /**
     * The 0.32 speed matches the default BASE_SPEED. The f_22276_ value of 100 is replaced by
     * initialize.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22282_, 0.0)
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22287_, 0.0);
    }

    /**
     * Without this call ownerId stays null, and the first server tick discards the golem. Expiry
     * is the current game time plus the lifetime: time 1000 plus 600 ticks gives 1600. Max health
     * is floored at 20, so an owner with 20 health and a multiplier of 0.5 gets 20, not 10.
     */
    public void initialize(ServerPlayer owner, NecromancyAbility ability, int stacks) {
        this.ownerId = owner.m_142081_();
        this.f_19804_.m_135381_(STACKS, stacks);
        this.f_19804_.m_135381_(EXPIRES_AT, (int) (this.f_19853_.m_46467_() + ability.getSummonLifetimeTicks()));
        this.f_19804_.m_135381_(DAMAGE_PERCENT, ability.getPercentAbilityPowerDealt());
        this.f_19804_.m_135381_(AOE_RADIUS, ability.getAoeRadius());
        this.f_19804_.m_135381_(AOE_MULTIPLIER, ability.getAoeDamageMultiplier());
        this.f_19804_.m_135381_(BASE_SPEED, ability.getMinionMovementSpeed());
        this.f_19804_.m_135381_(OWNER_SPEED_MULTIPLIER, ability.getOwnerMovementSpeedMultiplier());
        this.f_19804_.m_135381_(BASE_SCALE, ability.getMinionScale());
        this.f_19804_.m_135381_(SCALE_PER_STACK, ability.getGolemScalePerStack());
        this.m_21051_(Attributes.f_22276_).m_22100_(Math.max(20.0, owner.m_21233_() * ability.getMinionHealthMultiplier()));
        this.m_21153_(this.m_21233_());
        this.applyStackScale();
    }

    /**
     * Another stack restarts the expiry from now rather than adding to the time left, then
     * rescales and refills health to the new maximum.
     */
    public void addStack(NecromancyAbility ability) {
        this.f_19804_.m_135381_(STACKS, this.f_19804_.m_135370_(STACKS) + 1);
        this.f_19804_.m_135381_(EXPIRES_AT, (int) (this.f_19853_.m_46467_() + ability.getSummonLifetimeTicks()));
        this.applyStackScale();
        this.m_21153_(this.m_21233_());
    }

    public int getStacks() {
        return this.f_19804_.m_135370_(STACKS);
    }

    @Nullable
    public UUID getOwnerId() {
        return this.ownerId;
    }

    @Nullable
    public ServerPlayer getOwnerPlayer() {
        // Returns null on the client and when the owner UUID matches no online player; the tick
        // treats both cases as a lost owner.
        if (this.ownerId == null || this.f_19853_.f_46443_) {
            return null;
        }

        return this.f_19853_.m_142572_().m_6846_().m_11259_(this.ownerId);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // There is one stack by default, and the expiry of 0 means an uninitialized golem fails
        // the expiry check on its first tick.
        this.f_19804_.m_135372_(STACKS, 1);
        this.f_19804_.m_135372_(EXPIRES_AT, 0);
        this.f_19804_.m_135372_(DAMAGE_PERCENT, 0.30F);
        this.f_19804_.m_135372_(AOE_RADIUS, 1.75F);
        this.f_19804_.m_135372_(AOE_MULTIPLIER, 0.5F);
        this.f_19804_.m_135372_(BASE_SPEED, 0.32F);
        this.f_19804_.m_135372_(OWNER_SPEED_MULTIPLIER, 1.0F);
        this.f_19804_.m_135372_(BASE_SCALE, 0.5F);
        this.f_19804_.m_135372_(SCALE_PER_STACK, 0.1F);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Replaces Zombie's goal list instead of extending it. No target goals are registered,
        // because selectTarget sets the target every tick.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean isTotemIgnored() {
        return true;
    }

    @Override
    public ModifierPredicate getImmunity() {
        // Always returns the TRUE predicate, and setImmunity discards its argument, so the
        // immunity cannot change.
        return ModifierPredicate.TRUE;
    }

    @Override
    public void setImmunity(ModifierPredicate predicate) {
        // Summoned golem stays immune.
    }

    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        // Returns false for every effect offered; clearUnexpectedEffects removes any effects that
        // still get applied.
        return false;
    }

    @Override
    public boolean m_7327_(Entity entity) {
        // super is never called, so vanilla melee damage never applies. A non-living entity, or a
        // missing owner, counts as a miss.
        if (!(entity instanceof LivingEntity target)) {
            return false;
        }

        ServerPlayer owner = this.getOwnerPlayer();
        if (owner == null) {
            return false;
        }

        // The damage scales linearly with stacks: if the owner-based damage is 10 and there are 3
        // stacks, the hit deals 30 before area spreading.
        float damage = NecromancyAbility.getOwnerAbilityDamage(
                owner,
                this.f_19804_.m_135370_(DAMAGE_PERCENT)
        ) * this.getStacks();
        NecromancyAbility.damageTarget(
                owner,
                target,
                damage,
                this.f_19804_.m_135370_(AOE_RADIUS),
                this.f_19804_.m_135370_(AOE_MULTIPLIER)
        );
        this.m_6674_(InteractionHand.MAIN_HAND);
        return true;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // All owner logic runs only when f_46443_ is false, the same guard getOwnerPlayer uses.
        if (this.f_19853_.f_46443_) {
            return;
        }

        ServerPlayer owner = this.getOwnerPlayer();
        // The golem is discarded if its owner is offline, dead or in another level, or once the
        // game time passes EXPIRES_AT. With an expiry of 1600, tick 1600 still runs and tick 1601
        // discards.
        if (owner == null || !owner.m_6084_() || owner.f_19853_ != this.f_19853_
                || this.f_19853_.m_46467_() > this.f_19804_.m_135370_(EXPIRES_AT)) {
            this.m_146870_();
            return;
        }

        this.updateMovementSpeed(owner);
        this.clearUnexpectedEffects();
        this.leashTo(owner);
        this.selectTarget(owner);

        // This runs once every 20 ticks and sets the amplifier to stacks minus 1 (3 stacks give
        // amplifier 2). Removing the effect first lets the new instance replace the old one
        // outright. The 80-tick duration outlasts the refresh gap, so the effect stays while the
        // golem lives and lapses soon after.
        if (this.f_19797_ % 20 == 0) {
            owner.m_21195_(ModEffects.NECROMANCY_SUMMONS);
            owner.m_7292_(new MobEffectInstance(
                    ModEffects.NECROMANCY_SUMMONS,
                    80,
                    this.getStacks() - 1,
                    false,
                    false,
                    true
            ));
        }
    }

    private void updateMovementSpeed(ServerPlayer owner) {
        // Only owner speed above 0.1 counts. With an owner at 0.13 and defaults, speed is 0.32 +
        // 0.03 = 0.35. An owner at 0.5 gives 0.72, which is capped to 0.55.
        double ownerBonus = Math.max(0.0, owner.m_21133_(Attributes.f_22279_) - 0.1);
        double speed = this.f_19804_.m_135370_(BASE_SPEED)
                + ownerBonus * this.f_19804_.m_135370_(OWNER_SPEED_MULTIPLIER);
        this.m_21051_(Attributes.f_22279_).m_22100_(Math.min(0.55, speed));
    }

    private void clearUnexpectedEffects() {
        if (!this.m_21220_().isEmpty()) {
            this.m_21219_();
        }
    }

    private void leashTo(ServerPlayer owner) {
        // Distances are squared, so the thresholds are 24 and 10 blocks. Past 24 blocks the golem
        // is teleported, and its path is cleared only if placement succeeded. Between 10 and 24
        // blocks it walks back only when it has no target.
        double dist = this.m_20280_(owner);
        if (dist > 24.0 * 24.0) {
            if (NecromancyAbility.placeNearOwner(this, owner, 2.0, 4.0)) {
                this.m_21573_().m_26573_();
            }
        } else if (dist > 10.0 * 10.0 && this.m_5448_() == null) {
            this.m_21573_().m_5624_(owner, 1.15);
        }
    }

    private void selectTarget(ServerPlayer owner) {
        LivingEntity current = this.m_5448_();
        // Keeps the current target while it is still valid and within 30 blocks (squared 900).
        if (current != null && NecromancyAbility.isValidTarget(owner, current)
                && this.m_20280_(current) < 30.0 * 30.0) {
            return;
        }

        // Searches a box grown by 18 on each side and takes the valid entity with the smallest
        // squared distance. Cursed entities get −1000: a cursed one at 20 blocks (400 − 1000 =
        // −600) beats an uncursed one at 5 blocks (25).
        this.f_19853_.m_6443_(LivingEntity.class, this.m_142469_().m_82400_(18.0), entity ->
                        NecromancyAbility.isValidTarget(owner, entity)
                ).stream()
                .min(Comparator.comparingDouble(entity -> {
                    double curseBias = entity.m_21023_(ModEffects.NECROMANCY_CURSE) ? -1000.0 : 0.0;
                    return this.m_20280_(entity) + curseBias;
                }))
                .ifPresent(this::m_6710_);
    }

    private void applyStackScale() {
        // With the defaults, 1 stack gives 0.5 + 0.1 = 0.6 and 3 stacks give 0.8.
        float scale = this.f_19804_.m_135370_(BASE_SCALE)
                + this.f_19804_.m_135370_(SCALE_PER_STACK) * this.getStacks();
        NecromancyScaleHelper.applyScale(this, scale);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A source that IPlayerAttackIgnore rejects fails here and is also reported as
        // invulnerable below, so both checks agree.
        if (IPlayerAttackIgnore.isIgnoredByPlayerAttack(source, this)) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return IPlayerAttackIgnore.isIgnoredByPlayerAttack(source, this) || super.m_6673_(source);
    }

    @Override
    public boolean isPlayerAttackIgnored() {
        return true;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Returns the incoming data without calling the Zombie implementation, so none of its
        // spawn-time setup runs.
        return data;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The tag gets no "Owner" key when the golem was never initialized, and loading then
        // leaves ownerId null.
        if (this.ownerId != null) {
            tag.m_128362_("Owner", this.ownerId);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            this.ownerId = tag.m_128342_("Owner");
        }
    }
}
