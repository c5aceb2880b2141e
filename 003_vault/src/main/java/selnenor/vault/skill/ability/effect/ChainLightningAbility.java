/*
 * Casts a chain-lightning attack for a server player and carries it out through the nested
 * projectile entity. doAction checks for a nearby ability suppressor, then spawns a
 * ChainLightningProjectile that keeps its per-cast values (two rolled damage percents, chain
 * range, travel distance, start point, shooter UUID, age) in synced entity data. Each tick the
 * projectile ages and is discarded once its shooter is gone, it is too old, or it has flown too
 * far. On impact doChainDamage scales ability power by the rolled percent and the lightning damage
 * talents, then strikes the hit target and every other living entity within chain range through
 * applyLightningDamage, and may also schedule an etching-driven repeat strike.
 * LightningArrowRenderer draws the projectile on the client with a particle trail.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.VaultMod;
import selnenor.vault.block.entity.AbilitySuppressorTileEntity;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.EntityStunnedEvent;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModSounds;
import selnenor.vault.skill.ability.effect.spi.AbstractChainLightningAbility;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.talent.type.LightningDamageTalent;
import selnenor.vault.skill.talent.type.LightningStunTalent;
import selnenor.vault.skill.tree.TalentTree;
import selnenor.vault.util.EffectInstances;
import selnenor.vault.util.EntityHelper;
import selnenor.vault.util.ServerScheduler;
import selnenor.vault.util.calc.AbilityPowerHelper;
import selnenor.vault.world.data.PlayerTalentsData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;

public class ChainLightningAbility
        extends AbstractChainLightningAbility {

    /**
     * All tuning values go unchanged to the base class; the projectile later reads throw power,
     * chain range, distance and the damage roll back through its getters.
     */
    public ChainLightningAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, float percentAbilityPowerDealtMin, float percentAbilityPowerDealtMax, float throwPower, float distance, float chainRange) {
        super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost, percentAbilityPowerDealtMin, percentAbilityPowerDealtMax, throwPower, distance, chainRange);
    }

    public ChainLightningAbility() {
    }

    @Override
    protected ActionResult doAction(SkillContext context) {
        return context.getSource()
                .as(ServerPlayer.class)
                .map(player -> {
                    // When a suppressor is near, the player gets a red message and the cast fails,
                    // so no projectile is spawned and no cooldown is reported.
                    if (AbilitySuppressorTileEntity.hasAbilitySuppressorAround(player)) {
                        player.m_5661_((new TextComponent("Ability Suppressor nearby")).m_130940_(ChatFormatting.RED), true);
                        return ActionResult.fail();
                    } else {
                        ChainLightningAbility.ChainLightningProjectile proj =
                                new ChainLightningAbility.ChainLightningProjectile(player.f_19853_, player, this);
                        // The launch direction comes from the player's two rotation angles, the
                        // speed from getThrowPower, and the zero arguments add no extra offset or
                        // spread.
                        proj.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, getThrowPower(), 0.0F);
                        player.f_19853_.m_7967_(proj);
                        player.f_19853_.m_6269_(null, player, SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0F, 1.0F);
                        // Success with an immediate cooldown, reported once the projectile is in
                        // the world and the cast sound has played.
                        return ActionResult.successCooldownImmediate();
                    }
                }).orElse(ActionResult.fail());
    }

    /**
     * Gravity-free arrow whose state lives in synced entity data, so the client can also resolve
     * the shooter and read the age and start point that the tick logic checks.
     */
    public static class ChainLightningProjectile extends AbstractArrow {
        /**
         * Each accessor is registered against this class; the two field initialisers run before
         * the static block in textual order, which fixes the order of the data ids.
         */
        private static final EntityDataAccessor<Float> DAMAGE_MIN = SynchedEntityData.m_135353_(ChainLightningProjectile.class, EntityDataSerializers.f_135029_);
        private static final EntityDataAccessor<Float> DAMAGE_MAX = SynchedEntityData.m_135353_(ChainLightningProjectile.class, EntityDataSerializers.f_135029_);
        private static final EntityDataAccessor<Float> CHAIN_RANGE;
        private static final EntityDataAccessor<Float> DISTANCE;
        private static final EntityDataAccessor<Integer> AGE;
        private static final EntityDataAccessor<Optional<UUID>> SHOOTER_UUID;
        private static final EntityDataAccessor<Float> START_X;
        private static final EntityDataAccessor<Float> START_Y;
        private static final EntityDataAccessor<Float> START_Z;
        /**
         * Filled by the casting constructor or lazily by getShooter, and re-resolved once the
         * cached player counts as removed.
         */
        private Player cachedShooter;

        /**
         * Used when the entity is created from its type alone; no shooter UUID is stored, so
         * getShooter can only find a player once the synced UUID arrives.
         */
        public ChainLightningProjectile(EntityType<? extends AbstractArrow> type, Level level) {
            super(type, level);
            this.m_20242_(true);
            this.f_36705_ = Pickup.DISALLOWED;
        }

        /**
         * The shooter must be a ServerPlayer because of the casts below; the spawn point is one
         * look-vector length in front of the eye position, and that point is stored as the origin
         * for the distance check.
         */
        public ChainLightningProjectile(Level level, LivingEntity shooter, AbstractChainLightningAbility ability) {
            super(ModEntities.CHAIN_LIGHTNING_PROJECTILE, shooter, level);
            Vec3 look = shooter.m_20154_();
            Vec3 start = shooter.m_146892_().m_82549_(look);
            this.m_146884_(start);
            this.m_20242_(true);
            this.f_36705_ = Pickup.DISALLOWED;
            if (shooter instanceof Player player) {
                this.f_19804_.m_135381_(SHOOTER_UUID, Optional.of(player.m_142081_()));
                this.cachedShooter = player;
            }

            this.f_19804_.m_135381_(START_X, (float) start.f_82479_);
            this.f_19804_.m_135381_(START_Y, (float) start.f_82480_);
            this.f_19804_.m_135381_(START_Z, (float) start.f_82481_);
            // Minimum and maximum are two independent rolls of the same method, so the stored
            // "minimum" can be larger than the "maximum".
            this.f_19804_.m_135381_(DAMAGE_MIN, ability.getRandomDamagePercent((ServerPlayer)shooter));
            this.f_19804_.m_135381_(DAMAGE_MAX, ability.getRandomDamagePercent((ServerPlayer)shooter));
            this.f_19804_.m_135381_(CHAIN_RANGE, ability.getChainRange());
            this.f_19804_.m_135381_(DISTANCE, ability.getDistance());
            this.f_19804_.m_135381_(AGE, 0);
        }

        /**
         * Registers defaults for every accessor after the parent's own data; all nine must be
         * defined here before the constructor can set them.
         */
        protected void m_8097_() {
            super.m_8097_();
            this.f_19804_.m_135372_(DAMAGE_MIN, 0F);
            this.f_19804_.m_135372_(DAMAGE_MAX, 0F);
            this.f_19804_.m_135372_(CHAIN_RANGE, 0F);
            this.f_19804_.m_135372_(DISTANCE, 0F);
            this.f_19804_.m_135372_(AGE, 0);
            this.f_19804_.m_135372_(SHOOTER_UUID, Optional.empty());
            this.f_19804_.m_135372_(START_X, 0F);
            this.f_19804_.m_135372_(START_Y, 0F);
            this.f_19804_.m_135372_(START_Z, 0F);
        }

        @Nullable
        private Player getShooter() {
            // The cached player is reused while not removed; otherwise the UUID is looked up among
            // this level's players, giving null for an empty UUID or a player in another level.
            if (this.cachedShooter != null && !this.cachedShooter.m_146910_()) {
                return this.cachedShooter;
            } else {
                this.cachedShooter = this.f_19804_.m_135370_(SHOOTER_UUID).map((value) -> this.f_19853_.m_46003_(value)).orElse(null);
                return this.cachedShooter;
            }
        }

        /**
         * Damage runs before the entity is discarded; a block hit still discards the projectile
         * but deals no damage because doChainDamage finds no living target.
         */
        protected void m_6532_(@Nullable HitResult result) {
            this.doChainDamage(result);
            this.m_146870_();
            if (result instanceof EntityHitResult ehr) {
                if (ehr.m_82443_() instanceof LivingEntity living) {
                    living.f_19853_.m_6269_(null, living, ModSounds.LIGHTING_BOLT, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
            }

        }

        /**
         * Returns without effect when the shooter cannot be resolved or the hit was not a living
         * entity.
         */
        private void doChainDamage(@Nullable HitResult result) {
            Player player = this.getShooter();
            if (player == null) {
                return;
            }

            LivingEntity hit = null;
            if (result instanceof EntityHitResult ehr) {
                if (ehr.m_82443_() instanceof LivingEntity living) {
                    hit = living;
                }
            }

            if (hit != null) {
                float abilityPower = AbilityPowerHelper.getAbilityPower(player);
                // The rolled percent is raised by talent bonuses and multiplied by ability power;
                // for example a percent of 0.6 with two talents at 0.2 gives 0.6 × 1.4 = 0.84, and
                // with ability power 10 the damage is 8.4.
                float damage = abilityPower * this.getModifiedLightningDamage(player, Mth.m_14068_(player.m_21187_(), this.f_19804_.m_135370_(DAMAGE_MIN), this.f_19804_.m_135370_(DAMAGE_MAX)));
                // Hitting the shooter skips the direct damage and the delayed strike, but the
                // chain below still runs around the shooter's position.
                if (hit != player) {
                    applyLightningDamage(hit, damage, player);
                }

                if (hit != player) {
                    scheduleDelayedLightningStrike(hit, damage, player);
                }

                // Chain the same damage to every other living entity around the hit target
                List<LivingEntity> targets = new ArrayList<>();
                // The predicate already drops the shooter; the removals after the query also drop
                // the directly hit entity so it is not damaged twice, and chained targets receive
                // the full damage without falloff.
                EntityHelper.getEntitiesInRange(player.f_19853_, hit.m_20182_(), this.f_19804_.m_135370_(CHAIN_RANGE), (e) -> {
                    return e instanceof LivingEntity && e != player;
                }, targets);
                targets.remove(hit);
                targets.remove(player);

                // Only the directly hit target can get the delayed strike; chained targets are
                // struck once.
                for (LivingEntity other : targets) {
                    applyLightningDamage(other, damage, player);
                }

            }
        }

        // Strikes the target again after the delay given by the lightning strike delay etching
        private void scheduleDelayedLightningStrike(LivingEntity target, float damage, Player player) {
            // Only the first matching etching counts; its value is rounded and raised to at least
            // one tick, so 0.4 gives a one-tick delay.
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }

            EtchingHelper.getEtchings(serverPlayer, EtchingGearAttributes.LIGHTNING_STRIKE_DELAY).stream().findFirst().ifPresent((stack) -> {
                int delayTicks = Math.max(1, Math.round(stack.getValue()));
                ServerScheduler.INSTANCE.schedule(delayTicks, () -> {
                    // Conditions are checked when the task fires: the shooter must be alive and in
                    // the target's level, and the target must be alive and not removed.
                    if (!serverPlayer.m_6084_() || serverPlayer.f_19853_ != target.f_19853_) {
                        return;
                    }

                    if (target.m_146910_() || !target.m_6084_()) {
                        return;
                    }

                    applyLightningDamage(target, damage, serverPlayer);
                });
            });
        }

        /**
         * Adds the bonus percentages of every unlocked LightningDamageTalent; a player who is not
         * a ServerPlayer gets the base damage unchanged.
         */
        private float getModifiedLightningDamage(Player player, float baseDamage) {
            float additional = 0.0F;
            if (player instanceof ServerPlayer serverPlayer) {
                TalentTree talents = PlayerTalentsData.get(serverPlayer.m_183503_()).getTalents(player);

                for (LightningDamageTalent talent : talents.getAll(LightningDamageTalent.class, Skill::isUnlocked)) {
                    additional += talent.getIncreasedDamageDealtPercentage();
                }
            }

            return baseDamage * (1.0F + additional);
        }

        private void applyLightningDamage(LivingEntity target, float damage, Player player) {
            // The damage call sits inside the AP and AOE attack flag guards, while the bolt and
            // stun rolls below run whether or not it executed.
            ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> {
                ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> target.m_6469_(DamageSource.m_19344_(player), damage));
            });
            // A visual bolt entity is spawned at the target's position whenever the entity type
            // can create one.
            Entity bolt = ModEntities.SMITE_ABILITY_BOLT.m_20615_(target.f_19853_);
            if (bolt != null) {
                bolt.m_20219_(target.m_20182_());
                target.f_19853_.m_7967_(bolt);
            }

            if (player instanceof ServerPlayer serverPlayer) {
                TalentTree talents = PlayerTalentsData.get(serverPlayer.m_183503_()).getTalents(player);

                // Each unlocked stun talent rolls separately, so several can stun and fire
                // ENTITY_STUNNED on one hit; a duration of 1.5 seconds becomes 30 ticks.
                for (LightningStunTalent talent : talents.getAll(LightningStunTalent.class, Skill::isUnlocked)) {
                    if (player.f_19853_.f_46441_.nextFloat() < talent.getStunChance()) {
                        target.m_7292_(EffectInstances.stunning((int) (talent.getStunDuration() * 20.0F), 0));
                        CommonEvents.ENTITY_STUNNED.invoke(new EntityStunnedEvent.Data(player, target));
                    }
                }
            }

        }

        // Discards the projectile when the shooter is gone, after 400 ticks, or once it travelled past its distance
        public void m_8119_() {
            Player shooter = this.getShooter();
            if (shooter != null && shooter.m_6084_()) {
                // Age is advanced only on the server and reaches clients through the synced data;
                // the check reads the value before the increment, so removal comes when it reads
                // 401.
                if (!this.f_19853_.f_46443_) {
                    int currentAge = this.f_19804_.m_135370_(AGE);
                    this.f_19804_.m_135381_(AGE, currentAge + 1);
                    if (currentAge > 400) {
                        this.m_146870_();
                        return;
                    }
                }

                int age = this.f_19804_.m_135370_(AGE);
                Vec3 origin = new Vec3((double) this.f_19804_.m_135370_(START_X).floatValue(), (double) this.f_19804_.m_135370_(START_Y).floatValue(), (double) this.f_19804_.m_135370_(START_Z).floatValue());
                // The first ticks (age up to 2) skip the distance test; after that the
                // straight-line distance from the recorded start is compared, so a distance of 20
                // removes the projectile once it is more than 20 blocks out.
                if (age > 2 && origin.m_82554_(this.m_20182_()) > (double) this.f_19804_.m_135370_(DISTANCE).floatValue()) {
                    this.m_146870_();
                    return;
                }

                // Vanilla arrow movement and hit detection run only when neither removal condition
                // fired.
                super.m_8119_();
            } else {
                this.m_146870_();
            }

        }

        protected ItemStack m_7941_() {
            // An empty stack means nothing would be picked up, matching the disallowed pickup set
            // in both constructors.
            return ItemStack.f_41583_;
        }

        public Packet<?> m_5654_() {
            // The mod spawn packet lets the client build this custom entity type.
            return NetworkHooks.getEntitySpawningPacket(this);
        }

        static {
            // The remaining accessors, including the integer age and the optional UUID, are
            // registered here in the same class order.
            CHAIN_RANGE = SynchedEntityData.m_135353_(ChainLightningAbility.ChainLightningProjectile.class, EntityDataSerializers.f_135029_);
            DISTANCE = SynchedEntityData.m_135353_(ChainLightningAbility.ChainLightningProjectile.class, EntityDataSerializers.f_135029_);
            AGE = SynchedEntityData.m_135353_(ChainLightningAbility.ChainLightningProjectile.class, EntityDataSerializers.f_135028_);
            SHOOTER_UUID = SynchedEntityData.m_135353_(ChainLightningAbility.ChainLightningProjectile.class, EntityDataSerializers.f_135041_);
            START_X = SynchedEntityData.m_135353_(ChainLightningAbility.ChainLightningProjectile.class, EntityDataSerializers.f_135029_);
            START_Y = SynchedEntityData.m_135353_(ChainLightningAbility.ChainLightningProjectile.class, EntityDataSerializers.f_135029_);
            START_Z = SynchedEntityData.m_135353_(ChainLightningAbility.ChainLightningProjectile.class, EntityDataSerializers.f_135029_);
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class LightningArrowRenderer extends ArrowRenderer<ChainLightningProjectile> {
        /**
         * Texture shared by every projectile this renderer draws.
         */
        private static final ResourceLocation TEXTURE = VaultMod.id("textures/entity/warp_arrow.png");

        public LightningArrowRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Nonnull
        public ResourceLocation m_5478_(@Nonnull ChainLightningProjectile entity) {
            return TEXTURE;
        }

        public void m_7392_(ChainLightningProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            // The position is interpolated between the previous and current tick by the frame's
            // partial tick, and one motionless particle is added per render call, so the trail
            // density follows the frame rate.
            double x = Mth.m_14139_((double) partialTicks, entity.f_19790_, entity.m_20185_());
            double y = Mth.m_14139_((double) partialTicks, entity.f_19791_, entity.m_20186_());
            double z = Mth.m_14139_((double) partialTicks, entity.f_19792_, entity.m_20189_());
            entity.f_19853_.m_7106_(ParticleTypes.f_175830_, x, y, z, 0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt();
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson();
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
    }
}
