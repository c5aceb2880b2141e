/*
 * Drives a boss mob whose server tick counts fight time, runs cooldowns and advances one shared
 * attack timeline, while synced data carries the current attack name and the dormant flag to the
 * client for GeckoLib animation. Every kind of attack begins by filling attackTotalTicks: a
 * weighted basic melee combo, the teleporting weapon clap, a weighted spell, or a special attack
 * run by a handler. tickAttackState then fires the combo's hit timings, runs the clap's teleport
 * and hit, or ticks the first active handler until the elapsed count reaches the total, and then
 * clears everything. The handlers are given this entity and call back into its package-private
 * stun, attack-name and tether methods. Hit damage and speed grow with fight time, player hits may
 * be dodged, and the value read by m_21223_ is held at no less than 1.
 */
package selnenor.vault.entity.boss;

import selnenor.vault.entity.boss.attack.vessel.VoidRiftEntity;
import selnenor.vault.entity.boss.goal.VesselMeleeAttackGoal;
import selnenor.vault.init.ModEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

/**
 * attackTotalTicks above zero is the single busy flag: every start path sets it, and both the
 * natural end in tickAttackState and cancelActiveAttack put it back to zero together with the hit
 * timeline and CURRENT_ATTACK.
 */
public class TheVesselEntity extends Monster implements IAnimatable {

    /**
     * Synced name of the running attack, where the empty string means none; the attack animation
     * controller maps names to clips, and tickAttackState checks it for the weapon clap.
     */
    private static final EntityDataAccessor<String> CURRENT_ATTACK =
            SynchedEntityData.m_135353_(TheVesselEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Synced copy of dormancy, read by isDormant when f_46443_ is true; the other side reads
     * dormantServer instead.
     */
    private static final EntityDataAccessor<Boolean> DORMANT =
            SynchedEntityData.m_135353_(TheVesselEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Fixed UUIDs let each modifier be found, replaced or removed by id: the targeting bonus, the
     * fight-time scaling and the stun placed on a player.
     */
    private static final UUID SPEED_MODIFIER_UUID =
            UUID.fromString("7e0e5e71-0c02-4102-a434-0d6f1b0a8d32");
    private static final UUID SPEED_SCALING_UUID =
            UUID.fromString("c4d5e6f7-8a9b-0c1d-2e3f-405162738495");
    private static final UUID PLAYER_STUN_MODIFIER_UUID =
            UUID.fromString("a3c1f8d2-7b4e-4f19-9e2a-d5c6b8a1e3f7");

    /**
     * Set by both the weapon clap and any spell pick, and canStartTeleport stays false until it
     * reaches zero, so such starts are at least 200 ticks apart.
     */
    private static final int TELEPORT_COOLDOWN_TICKS = 200;

    /**
     * Weapon clap timeline in attackElapsedTicks: teleport and stun at 10, hit at 26, end at 38,
     * followed by a 20-tick attack cooldown instead of the usual 10.
     */
    private static final int RUNAWAY_CLAP_DURATION = 38;
    private static final int RUNAWAY_CLAP_TELEPORT_TICK = 10;
    private static final int RUNAWAY_CLAP_DAMAGE_TICK = 26;
    private static final int POST_TELEPORT_PAUSE = 20;

    private static final int POST_ATTACK_COOLDOWN = 10;
    private static final int ANIM_SYNC_BUFFER = 3;
    private static final float COMBO_2_CHARGED_HIT_KNOCKBACK = 0.8f;

    /**
     * tick is compared with attackElapsedTicks, which is already 1 on the first processed tick, so
     * a timing of 10 fires on the tenth tick after the start; an extraKnockback of 0 adds no push.
     */
    private record HitTiming(int tick, float extraKnockback) {
        HitTiming(int tick) {
            this(tick, 0f);
        }
    }

    /**
     * Weight is relative among the candidates pickRandomAttack keeps, durationTicks becomes
     * attackTotalTicks, and hitTimings must be in ascending tick order because the hit loop stops
     * at the first timing not yet reached.
     */
    private record AttackInfo(String name, int weight, int durationTicks, List<HitTiming> hitTimings) {}

    /**
     * Weights 40, 35 and 25 sum to 100 when all three are candidates; names must be distinct,
     * because pickRandomAttack excludes by name, and must match the attack controller's switch.
     */
    private static final List<AttackInfo> ATTACKS = List.of(
        new AttackInfo("attack_combo", 40, 43, List.of(new HitTiming(10), new HitTiming(23))),
        new AttackInfo("attack_combo_2", 35, 25, List.of(new HitTiming(6), new HitTiming(12, COMBO_2_CHARGED_HIT_KNOCKBACK))),
        new AttackInfo("spin_attack", 25, 33, List.of(new HitTiming(10), new HitTiming(18)))
    );

    /**
     * Shared timeline for every attack kind: total and elapsed ticks, the melee hit list, and the
     * index of the next hit not yet dealt.
     */
    private int attackTotalTicks;
    private int attackElapsedTicks;
    private List<HitTiming> currentHitTimings = List.of();
    private int nextHitIndex;
    /**
     * Name of the last basic melee attack begun, used only so pickRandomAttack skips it; it starts
     * empty, so the first pick sees all three.
     */
    private String lastAttackName = "";

    /**
     * attackCooldown counts down only while no attack runs; weaponClapGraceTicks is set to 200 on
     * waking and blocks teleport starts until spent.
     */
    private int attackCooldown;
    private int teleportCooldown;
    private int weaponClapGraceTicks;
    /**
     * Guard flags so the clap's teleport and its hit each happen once, even though tickAttackState
     * checks them with >= on every later tick.
     */
    private boolean hasTeleportedThisRunawayClap;
    private boolean hasDealtRunawayClapDamage;

    /**
     * At most one player is held here, and its speed attribute carries the stun modifier until
     * releaseStunnedPlayer removes it.
     */
    @Nullable
    private Player stunnedPlayer;

    /**
     * Server-side dormancy, written together with the synced DORMANT entry by setDormant and saved
     * under the Dormant key.
     */
    private boolean dormantServer = false;

    /**
     * postSpellChaseTicks is set to 80 when a spell ends and blocks teleport starts meanwhile;
     * consecutiveWeaponClaps raises the spell chance in startRunawayClap and is reset when a spell
     * starts.
     */
    private int postSpellChaseTicks;
    private int consecutiveWeaponClaps;

    /**
     * Counts awake server ticks and is saved, so damage and speed scaling resume from the same
     * point after a reload; addFightTicks can also advance it.
     */
    private int fightElapsedTicks;
    private int dodgeCooldown;
    /**
     * A player hit is dodged with chance 0.25, and only when no attack runs and the 20-tick dodge
     * cooldown has run out.
     */
    private static final int DODGE_COOLDOWN_TICKS = 20;
    private static final float DODGE_CHANCE = 0.25f;

    private static final float REGEN_PER_TICK = 50f;

    /**
     * The damage multiplier grows by a factor of about 1.2 per minute of fight time up to 5
     * minutes, then by 1.35 per further minute.
     */
    public static final float DAMAGE_SCALE_BASE = 1.2f;
    public static final float DAMAGE_SCALE_BASE_AGGRESSIVE = 1.35f;
    public static final double DAMAGE_SCALE_THRESHOLD_MINUTES = 5.0;

    /**
     * Fraction of the base value added to the speed attribute per minute of fight time, applied by
     * updateSpeedScaling.
     */
    private static final float SPEED_SCALE_PER_MINUTE = 0.05f;

    /**
     * Each handler is built with this entity; this class calls canTrigger, start, getDuration,
     * isActive, tick, tickCooldown and reset on all eleven, and the order of the checks in
     * tickAttackState decides which active one is ticked.
     */
    private final RunawayPunishHandler runawayPunishHandler = new RunawayPunishHandler(this);
    private final VesselStaticBallHandler staticBallHandler = new VesselStaticBallHandler(this);
    private final VesselStompHandler stompHandler = new VesselStompHandler(this);
    private final VesselBlackHoleHandler blackHoleHandler = new VesselBlackHoleHandler(this);
    private final VesselJavelinRainHandler javelinRainHandler = new VesselJavelinRainHandler(this);
    private final VesselSoulTetherHandler soulTetherHandler = new VesselSoulTetherHandler(this);
    private final VesselLightningStormHandler lightningStormHandler = new VesselLightningStormHandler(this);
    private final VesselGhostCopyHandler ghostCopyHandler = new VesselGhostCopyHandler(this);
    private final VesselDashHandler dashHandler = new VesselDashHandler(this);
    private final VesselGravitySlamHandler gravitySlamHandler = new VesselGravitySlamHandler(this);
    private final VesselBlitzComboHandler blitzComboHandler = new VesselBlitzComboHandler(this);

    /**
     * Looping clips for idle and movement, and play-once clips for attacks, which
     * attackAnimController picks by CURRENT_ATTACK.
     */
    private static final AnimationBuilder IDLE_ANIM =
            new AnimationBuilder().addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder WALK_ANIM =
            new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder RUN_ANIM =
            new AnimationBuilder().addAnimation("run", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder ATTACK_COMBO_ANIM =
            new AnimationBuilder().addAnimation("attack_combo", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder ATTACK_COMBO_2_ANIM =
            new AnimationBuilder().addAnimation("attack_combo_2", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder SPIN_ATTACK_ANIM =
            new AnimationBuilder().addAnimation("spin_attack", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder RUNAWAY_CLAP_ANIM =
            new AnimationBuilder().addAnimation("weapon_clap", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder SPELL_ANIM =
            new AnimationBuilder().addAnimation("spell", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder STOMP_ANIM =
            new AnimationBuilder().addAnimation("stomp", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder DASH_FRONT_ANIM =
            new AnimationBuilder().addAnimation("dash_front", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder DODGE_ANIM =
            new AnimationBuilder().addAnimation("dodge", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    /**
     * Percent chances rolled in startMeleeAttack in the order blitz, gravity slam, stomp, each
     * roll reached only when the earlier ones fail; the dash chance is rolled separately in
     * tryDashAttack.
     */
    private static final int GRAVITY_SLAM_CHANCE_PERCENT = 15;
    private static final int DASH_CHANCE_PERCENT = 25;

    private static final int BLITZ_COMBO_CHANCE_PERCENT = 25;
    private static final int STOMP_CHANCE_PERCENT = 25;

    /**
     * Synced entity id of the tether target, 0 by default; within this class it is written only
     * through setTetherTargetId.
     */
    private static final EntityDataAccessor<Integer> TETHER_TARGET_ID =
            SynchedEntityData.m_135353_(TheVesselEntity.class, EntityDataSerializers.f_135028_);

    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);

    public TheVesselEntity(EntityType<TheVesselEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 0;
    }

    /**
     * Starts from Monster's attribute defaults; f_22281_ at 24.0 is the value m_7327_ scales on
     * each hit, and f_22279_ at 0.25 is the value the speed modifiers act on.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 1.0E7)
            .m_22268_(Attributes.f_22277_, 90.0)
            .m_22268_(Attributes.f_22279_, 0.25)
            .m_22268_(Attributes.f_22281_, 24.0)
            .m_22268_(Attributes.f_22284_, 0.0)
            .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers run first, so the melee goal at 2 outranks looking at players at 8.
        this.f_21345_.m_25352_(2, new VesselMeleeAttackGoal(this));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        // m_20280_ is the measure dealAttackDamage compares with the reach squared, so 576 limits
        // targets to 24 blocks; players for whom m_7500_ or m_5833_ is true are skipped.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
            target -> m_20280_(target) <= 576.0
                && target instanceof Player player
                && !player.m_7500_()
                && !player.m_5833_()));
    }

    @Override
    protected void m_8097_() {
        // Registers the three synced entries with their defaults: no attack, awake, tether id 0.
        super.m_8097_();
        this.f_19804_.m_135372_(CURRENT_ATTACK, "");
        this.f_19804_.m_135372_(DORMANT, false);
        this.f_19804_.m_135372_(TETHER_TARGET_ID, 0);
    }

    public int getTetherTargetId() {
        return this.f_19804_.m_135370_(TETHER_TARGET_ID);
    }

    void setTetherTargetId(int id) {
        this.f_19804_.m_135381_(TETHER_TARGET_ID, id);
    }

    public boolean isDormant() {
        if (!this.f_19853_.f_46443_) {
            return dormantServer;
        }
        return this.f_19804_.m_135370_(DORMANT);
    }

    /**
     * Waking grants 200 ticks of weaponClapGraceTicks, so the boss cannot teleport or clap at
     * once; going dormant cancels any attack and frees a stunned player.
     */
    public void setDormant(boolean dormant) {
        this.dormantServer = dormant;
        this.f_19804_.m_135381_(DORMANT, dormant);
        if (!dormant) {
            this.weaponClapGraceTicks = 200;
        } else {
            cancelActiveAttack();
        }
    }

    /**
     * Clears every handler and the shared timeline but sets neither attackCooldown nor
     * postSpellChaseTicks, unlike the natural end in tickAttackState.
     */
    private void cancelActiveAttack() {
        releaseStunnedPlayer();
        this.m_6842_(false);
        this.runawayPunishHandler.reset();
        this.staticBallHandler.reset();
        this.stompHandler.reset();
        this.blackHoleHandler.reset();
        this.javelinRainHandler.reset();
        this.soulTetherHandler.reset();
        this.lightningStormHandler.reset();
        this.ghostCopyHandler.reset();
        this.dashHandler.reset();
        this.gravitySlamHandler.reset();
        this.blitzComboHandler.reset();
        this.f_19804_.m_135381_(CURRENT_ATTACK, "");
        this.attackTotalTicks = 0;
        this.attackElapsedTicks = 0;
        this.currentHitTimings = List.of();
        this.nextHitIndex = 0;
        this.hasDealtRunawayClapDamage = false;
        this.hasTeleportedThisRunawayClap = false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Saves only dormancy and fight time; the attack in progress, the cooldowns and the
        // stunned player are not stored, so a reloaded boss has no attack running.
        super.m_7380_(tag);
        tag.m_128379_("Dormant", this.dormantServer);
        tag.m_128405_("FightElapsedTicks", this.fightElapsedTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Each key applies only if present; dormancy goes through setDormant, so the synced entry
        // updates too, and a saved false starts the 200-tick wake grace.
        if (tag.m_128441_("Dormant")) {
            setDormant(tag.m_128471_("Dormant"));
        }
        if (tag.m_128441_("FightElapsedTicks")) {
            this.fightElapsedTicks = tag.m_128451_("FightElapsedTicks");
        }
    }

    @Override
    protected void m_8024_() {
        // While dormant the superclass step is skipped.
        if (!isDormant()) {
            super.m_8024_();
        }
    }

    @Override
    public void m_8107_() {
        // While dormant, super is skipped and f_20891_ is zeroed, the same field m_6043_ zeroes
        // outside peaceful difficulty.
        if (isDormant()) {
            this.f_20891_ = 0;
            return;
        }
        super.m_8107_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Dormancy rejects everything; f_19317_ bypasses the dodge and the Player check; any other
        // source not caused by a Player is refused, which matches m_6673_.
        if (isDormant()) {
            return false;
        }
        if (source == DamageSource.f_19317_) {
            return super.m_6469_(source, amount);
        }
        if (source.m_7639_() instanceof Player) {
            // A successful dodge negates the hit and runs a 10-tick dodge timeline with no hits,
            // so isAttacking is true and no new attack can start meanwhile.
            if (dodgeCooldown <= 0 && !isAttacking() && f_19796_.nextFloat() < DODGE_CHANCE) {
                dodgeCooldown = DODGE_COOLDOWN_TICKS;
                f_19804_.m_135381_(CURRENT_ATTACK, "dodge");
                attackTotalTicks = 10;
                attackElapsedTicks = 0;
                currentHitTimings = List.of();
                nextHitIndex = 0;
                return false;
            }
            boolean result = super.m_6469_(source, amount);
            // Only damage that super accepted is recorded for the tether, and the raw incoming
            // amount is what gets recorded.
            if (result && soulTetherHandler.isTethered()) {
                soulTetherHandler.recordDamageDealt(amount);
            }
            // Setting the value back to 1 means player damage never leaves it below 1; m_6667_ and
            // m_6074_ likewise set it to 1 instead of calling super.
            if (this.m_21223_() < 1.0f) this.m_21153_(1.0f);
            return result;
        }
        return false;
    }

    @Override
    public void m_6667_(DamageSource source) {
        this.m_21153_(1.0f);
    }

    @Override
    public void m_6074_() {
        this.m_21153_(1.0f);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The attribute value is swapped for the scaled one during super and restored afterwards,
        // so the multiplier does not compound across hits: 24.0 at 2 minutes becomes 24 × 1.44 =
        // 34.56 for this call only. With no attribute, the 8.0 fallback only feeds the local
        // product, since nothing is written.
        float multiplier = getDamageMultiplier();
        AttributeInstance damageAttr = this.m_21051_(Attributes.f_22281_);
        double baseDamage = damageAttr != null ? damageAttr.m_22115_() : 8.0;
        double scaledDamage = baseDamage * multiplier;
        if (damageAttr != null) damageAttr.m_22100_(scaledDamage);
        boolean result = super.m_7327_(target);
        if (damageAttr != null) damageAttr.m_22100_(baseDamage);
        return result;
    }

    public float getDamageMultiplier() {
        // Ticks divided by 1200 give minutes. Up to 5 minutes the result is 1.2 to that power, so
        // 2400 ticks gives 1.44. Past 5 minutes it continues from 1.2^5 ≈ 2.488, times 1.35 per
        // extra minute, so 7 minutes gives 2.488 × 1.8225 ≈ 4.535, with no jump at the threshold.
        double minutesElapsed = (double) fightElapsedTicks / 1200.0;
        if (minutesElapsed <= DAMAGE_SCALE_THRESHOLD_MINUTES) {
            return (float) Math.pow(1.2000000476837158d, minutesElapsed);
        }
        double baseMultiplier = Math.pow(1.2000000476837158d, DAMAGE_SCALE_THRESHOLD_MINUTES);
        double extraMinutes = minutesElapsed - DAMAGE_SCALE_THRESHOLD_MINUTES;
        return (float)(baseMultiplier * Math.pow(DAMAGE_SCALE_BASE_AGGRESSIVE, extraMinutes));
    }

    /**
     * Applies the same time multiplier to a base supplied by a caller, for damage not dealt
     * through m_7327_.
     */
    public float getScaledDamage(float baseDamage) {
        return baseDamage * getDamageMultiplier();
    }

    public int getFightElapsedTicks() { return this.fightElapsedTicks; }

    /**
     * Reapplies speed scaling at once instead of waiting for the next 200-tick boundary.
     */
    public void addFightTicks(int ticks) {
        this.fightElapsedTicks += ticks;
        updateSpeedScaling();
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void m_20254_(int seconds) {}

    @Override
    public boolean m_6060_() {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    /**
     * Returns false only for f_19317_ and Player-caused sources, true for all others, which
     * mirrors the sources m_6469_ lets through.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        if (source == DamageSource.f_19317_) return false;
        if (source.m_7639_() instanceof Player) return false;
        return true;
    }

    /**
     * True for any running timeline, the 10-tick dodge included.
     */
    public boolean isAttacking() {
        return this.attackTotalTicks > 0;
    }

    public boolean canStartMeleeAttack() {
        return !isAttacking() && this.attackCooldown <= 0;
    }

    /**
     * No attack may be running, the teleport cooldown, wake grace and post-spell chase must all be
     * zero, and there must be a target for which m_20096_ is true.
     */
    public boolean canStartTeleport() {
        if (isAttacking() || teleportCooldown > 0 || weaponClapGraceTicks > 0 || postSpellChaseTicks > 0) return false;
        LivingEntity target = this.m_5448_();
        return target != null && target.m_20096_();
    }

    /**
     * If all three special handlers can trigger, the split is 25% blitz, 0.75 × 0.15 = 11.25%
     * gravity slam, 0.75 × 0.85 × 0.25 ≈ 15.9% stomp and ≈ 47.8% basic combo. A roll that succeeds
     * but whose handler refuses to start returns false and does not fall through.
     */
    public boolean startMeleeAttack() {
        if (!canStartMeleeAttack()) return false;
        if (blitzComboHandler.canTrigger() && f_19796_.nextInt(100) < BLITZ_COMBO_CHANCE_PERCENT)
            return startHandlerAttack(blitzComboHandler);
        if (gravitySlamHandler.canTrigger() && f_19796_.nextInt(100) < GRAVITY_SLAM_CHANCE_PERCENT)
            return startHandlerAttack(gravitySlamHandler);

        if (stompHandler.canTrigger() && f_19796_.nextInt(100) < STOMP_CHANCE_PERCENT)
            return startStompAttack();

        AttackInfo attack = pickRandomAttack();
        if (attack == null) return false;
        return beginAttack(attack);
    }

    public boolean tryDashAttack() {
        // The 25% roll comes before canTrigger, so three calls in four return false without asking
        // the handler.
        if (f_19796_.nextInt(100) >= DASH_CHANCE_PERCENT) return false;
        if (!dashHandler.canTrigger()) return false;
        return startHandlerAttack(dashHandler);
    }

    /**
     * Handler attacks use an empty hit list, so tickAttackState only ticks the handler, while the
     * handler's duration still ends the timeline and triggers the shared reset.
     */
    private boolean startHandlerAttack(SpecialAttackHandler handler) {
        if (!handler.start()) return false;
        attackTotalTicks = handler.getDuration();
        attackElapsedTicks = 0;
        currentHitTimings = List.of();
        nextHitIndex = 0;
        return true;
    }

    /**
     * Same setup as startHandlerAttack, for the stomp handler only.
     */
    private boolean startStompAttack() {
        if (!stompHandler.start()) return false;
        attackTotalTicks = stompHandler.getDuration();
        attackElapsedTicks = 0;
        currentHitTimings = List.of();
        nextHitIndex = 0;
        return true;
    }

    /**
     * Spell chance is 0.50 plus 0.25 per consecutive clap: 50% right after a spell, 75% after one
     * clap, and 1.0 after two, so a spell is always tried then. If the roll passes but
     * pickSpellAttack finds nothing or its start fails, the clap runs instead and the counter
     * still rises.
     */
    public void startRunawayClap() {
        if (!canStartTeleport()) return;
        double spellChance = 0.50 + consecutiveWeaponClaps * 0.25;
        if (f_19796_.nextDouble() < spellChance && pickSpellAttack()) {
            consecutiveWeaponClaps = 0;
            return;
        }
        consecutiveWeaponClaps++;
        // The clap only sets the timeline and the name; tickAttackState drives its teleport and
        // hit from CURRENT_ATTACK, without using hit timings.
        attackTotalTicks = RUNAWAY_CLAP_DURATION;
        attackElapsedTicks = 0;
        hasTeleportedThisRunawayClap = false;
        hasDealtRunawayClapDamage = false;
        this.f_19804_.m_135381_(CURRENT_ATTACK, "weapon_clap_runaway_punish");
        this.teleportCooldown = TELEPORT_COOLDOWN_TICKS;
    }

    /**
     * Weighted pick among spell handlers whose canTrigger is true; with all seven eligible the
     * weights total 200, so a roll of 0–14 picks runaway punish and 15–44 static ball. Any spell
     * that starts records a teleport on the runaway punish handler and sets the teleport cooldown,
     * so spells and claps share that cooldown.
     */
    private boolean pickSpellAttack() {
        List<VesselHandlerEntry> candidates = new ArrayList<>();
        if (runawayPunishHandler.canTrigger()) candidates.add(new VesselHandlerEntry(runawayPunishHandler, 15));
        if (staticBallHandler.canTrigger()) candidates.add(new VesselHandlerEntry(staticBallHandler, 30));
        if (blackHoleHandler.canTrigger()) candidates.add(new VesselHandlerEntry(blackHoleHandler, 35));
        if (javelinRainHandler.canTrigger()) candidates.add(new VesselHandlerEntry(javelinRainHandler, 35));
        if (soulTetherHandler.canTrigger()) candidates.add(new VesselHandlerEntry(soulTetherHandler, 30));
        if (lightningStormHandler.canTrigger()) candidates.add(new VesselHandlerEntry(lightningStormHandler, 30));
        if (ghostCopyHandler.canTrigger()) candidates.add(new VesselHandlerEntry(ghostCopyHandler, 25));
        if (candidates.isEmpty()) return false;
        int totalWeight = candidates.stream().mapToInt(VesselHandlerEntry::weight).sum();
        int roll = f_19796_.nextInt(totalWeight);
        int cumulative = 0;
        for (VesselHandlerEntry entry : candidates) {
            cumulative += entry.weight();
            if (roll < cumulative) {
                // A failed start returns false without trying another candidate.
                if (!entry.handler().start()) return false;
                runawayPunishHandler.recordTeleport();
                attackTotalTicks = entry.handler().getDuration();
                attackElapsedTicks = 0;
                currentHitTimings = List.of();
                nextHitIndex = 0;
                teleportCooldown = TELEPORT_COOLDOWN_TICKS;
                return true;
            }
        }
        return false;
    }

    public double getAttackReach() {
        return 3.5;
    }

    public boolean isRunawayPunishActive() {
        return runawayPunishHandler.isActive();
    }

    /**
     * Unlike forceSpellLightningStorm, this only frees the stunned player and clears the shared
     * timeline, leaving the other handlers unreset; tickAttackState checks runaway punish before
     * them. It returns false, with no timeline running, when the handler is already active or
     * forceStart refuses.
     */
    public boolean forceSpellRunawayPunish() {
        if (runawayPunishHandler.isActive()) return false;
        releaseStunnedPlayer();
        attackTotalTicks = 0;
        attackElapsedTicks = 0;
        attackCooldown = 0;
        f_19804_.m_135381_(CURRENT_ATTACK, "");
        if (runawayPunishHandler.forceStart()) {
            attackTotalTicks = runawayPunishHandler.getDuration();
            attackElapsedTicks = 0;
            currentHitTimings = List.of();
            nextHitIndex = 0;
            return true;
        }
        return false;
    }

    /**
     * cancelActiveAttack resets every handler first; if forceStart fails, the boss has no attack
     * and a zero cooldown.
     */
    public boolean forceSpellLightningStorm() {
        if (lightningStormHandler.isActive()) return false;
        cancelActiveAttack();
        attackTotalTicks = 0;
        attackElapsedTicks = 0;
        attackCooldown = 0;
        f_19804_.m_135381_(CURRENT_ATTACK, "");
        if (lightningStormHandler.forceStart()) {
            attackTotalTicks = lightningStormHandler.getDuration();
            attackElapsedTicks = 0;
            currentHitTimings = List.of();
            nextHitIndex = 0;
            return true;
        }
        return false;
    }

    public static void sendBossDialogue(ServerPlayer player, String message) {
        // The speaker tag in dark purple and the message in light purple form one component, sent
        // only to this player.
        MutableComponent dialogue = new TextComponent("<The Vessel> ")
            .m_130940_(ChatFormatting.DARK_PURPLE)
            .m_7220_(new TextComponent(message).m_130940_(ChatFormatting.LIGHT_PURPLE));
        player.m_6352_(dialogue, Util.f_137441_);
    }

    public static void sendInfoDialogue(ServerPlayer player, String message, ChatFormatting color) {
        MutableComponent dialogue = new TextComponent(message).m_130940_(color);
        player.m_6352_(dialogue, Util.f_137441_);
    }

    @Override
    public void m_8119_() {
        // Super runs first, then m_146908_() is copied into f_20883_ and f_19859_ into f_20884_ on
        // both sides. On the server side the countdowns run before tickAttackState, so an
        // attackCooldown set at an attack's end is not reduced in that same tick. The tether's
        // passive tick runs even while dormant.
        super.m_8119_();
        this.f_20883_ = this.m_146908_();
        this.f_20884_ = this.f_19859_;
        if (!this.f_19853_.f_46443_) {
            if (!isDormant()) {
                fightElapsedTicks++;
                if (dodgeCooldown > 0) dodgeCooldown--;
                if (fightElapsedTicks % 200 == 0) updateSpeedScaling();
                updateSpeedModifier();
                tickCooldowns();
                tickAttackState();
            }
            soulTetherHandler.tickPassive();
        }
    }

    /**
     * Removing and then re-adding under one UUID keeps a single modifier holding the current
     * value; MULTIPLY_BASE adds the bonus times the value, and at 6000 ticks the bonus is 5 × 0.05
     * = 0.25.
     */
    private void updateSpeedScaling() {
        AttributeInstance speedAttr = this.m_21051_(Attributes.f_22279_);
        if (speedAttr == null) return;
        speedAttr.m_22120_(SPEED_SCALING_UUID);
        double minutesElapsed = (double) fightElapsedTicks / 1200.0;
        double speedBonus = minutesElapsed * SPEED_SCALE_PER_MINUTE;
        speedAttr.m_22118_(new AttributeModifier(SPEED_SCALING_UUID, "Vessel time speed scaling",
            speedBonus, AttributeModifier.Operation.MULTIPLY_BASE));
    }

    /**
     * Adds a flat 0.2 while m_5448_() is non-null, checked by UUID so it is never added twice, and
     * removes it once there is none; this runs on every awake server tick.
     */
    private void updateSpeedModifier() {
        AttributeInstance speedAttr = this.m_21051_(Attributes.f_22279_);
        if (speedAttr == null) return;
        if (this.m_5448_() != null) {
            if (speedAttr.m_22111_(SPEED_MODIFIER_UUID) == null) {
                speedAttr.m_22118_(new AttributeModifier(SPEED_MODIFIER_UUID, "Vessel targeting speed",
                    0.2, AttributeModifier.Operation.ADDITION));
            }
        } else {
            speedAttr.m_22120_(SPEED_MODIFIER_UUID);
        }
    }

    /**
     * Handler cooldowns count down every awake tick whatever is running, but attackCooldown waits
     * until no attack is active.
     */
    private void tickCooldowns() {
        if (this.teleportCooldown > 0) this.teleportCooldown--;
        if (this.weaponClapGraceTicks > 0) this.weaponClapGraceTicks--;
        this.runawayPunishHandler.tickCooldown();
        this.staticBallHandler.tickCooldown();
        this.stompHandler.tickCooldown();
        this.blackHoleHandler.tickCooldown();
        this.javelinRainHandler.tickCooldown();
        this.soulTetherHandler.tickCooldown();
        this.lightningStormHandler.tickCooldown();
        this.ghostCopyHandler.tickCooldown();
        this.dashHandler.tickCooldown();
        this.gravitySlamHandler.tickCooldown();
        this.blitzComboHandler.tickCooldown();
        if (postSpellChaseTicks > 0) postSpellChaseTicks--;
        if (!isAttacking() && this.attackCooldown > 0) this.attackCooldown--;
    }

    /**
     * Each tick runs one branch: the clap's timed steps, the first active handler in the order
     * below, or the basic melee hit list. The end check then uses the name read at the top of this
     * tick: 80 chase ticks after any spell_ name except spell_runaway_punish, a 20-tick cooldown
     * after the clap, and 10 otherwise.
     */
    private void tickAttackState() {
        if (this.attackTotalTicks <= 0) return;
        this.attackElapsedTicks++;
        String currentAttack = this.f_19804_.m_135370_(CURRENT_ATTACK);
        if ("weapon_clap_runaway_punish".equals(currentAttack)) {
            if (!hasTeleportedThisRunawayClap && this.attackElapsedTicks >= RUNAWAY_CLAP_TELEPORT_TICK) {
                executeTeleport();
                hasTeleportedThisRunawayClap = true;
            }
            // The hit needs a stunned player; if the teleport found no Player target, the clap
            // plays out with no damage.
            if (!hasDealtRunawayClapDamage && stunnedPlayer != null && this.attackElapsedTicks >= RUNAWAY_CLAP_DAMAGE_TICK) {
                stunnedPlayer.f_19802_ = 0;
                this.m_7327_(stunnedPlayer);
                releaseStunnedPlayer();
                hasDealtRunawayClapDamage = true;
            }
        } else if (runawayPunishHandler.isActive()) {
            runawayPunishHandler.tick();
        } else if (staticBallHandler.isActive()) {
            staticBallHandler.tick();
        } else if (stompHandler.isActive()) {
            stompHandler.tick();
        } else if (blackHoleHandler.isActive()) {
            blackHoleHandler.tick();
        } else if (javelinRainHandler.isActive()) {
            javelinRainHandler.tick();
        } else if (soulTetherHandler.isActive()) {
            soulTetherHandler.tick();
        } else if (lightningStormHandler.isActive()) {
            lightningStormHandler.tick();
        } else if (ghostCopyHandler.isActive()) {
            ghostCopyHandler.tick();
        } else if (dashHandler.isActive()) {
            dashHandler.tick();
        } else if (gravitySlamHandler.isActive()) {
            gravitySlamHandler.tick();
        } else if (blitzComboHandler.isActive()) {
            blitzComboHandler.tick();
        } else {
            // A while loop rather than an if, so every timing already reached fires, two timings
            // on the same tick included.
            while (nextHitIndex < currentHitTimings.size() && attackElapsedTicks >= currentHitTimings.get(nextHitIndex).tick) {
                dealAttackDamage(currentHitTimings.get(nextHitIndex).extraKnockback);
                nextHitIndex++;
            }
        }
        // Natural end: the same clearing as cancelActiveAttack, plus the chase window and cooldown
        // chosen below.
        if (this.attackElapsedTicks >= this.attackTotalTicks) {
            releaseStunnedPlayer();
            this.m_6842_(false);
            this.runawayPunishHandler.reset();
            this.staticBallHandler.reset();
            this.stompHandler.reset();
            this.blackHoleHandler.reset();
            this.javelinRainHandler.reset();
            this.soulTetherHandler.reset();
            this.lightningStormHandler.reset();
            this.ghostCopyHandler.reset();
            this.dashHandler.reset();
            this.gravitySlamHandler.reset();
            this.blitzComboHandler.reset();
            this.f_19804_.m_135381_(CURRENT_ATTACK, "");
            this.attackTotalTicks = 0;
            this.attackElapsedTicks = 0;
            this.currentHitTimings = List.of();
            this.nextHitIndex = 0;
            this.hasDealtRunawayClapDamage = false;
            this.hasTeleportedThisRunawayClap = false;
            // For example spell_black_hole sets 80 chase ticks, while spell_runaway_punish and
            // dodge set none.
            boolean wasSpellAttack = currentAttack.startsWith("spell_") && !"spell_runaway_punish".equals(currentAttack);
            if (wasSpellAttack) postSpellChaseTicks = 80;
            this.attackCooldown = "weapon_clap_runaway_punish".equals(currentAttack) ? POST_TELEPORT_PAUSE : POST_ATTACK_COOLDOWN;
        }
    }

    /**
     * Only a Player target is handled. The boss lands at the player's height, 2.5 times the x and
     * z parts of the player's normalized m_20154_ vector away, so the gap is 2.5 when that vector
     * is level and 1.25 when it is tilted 60 degrees. The player is then moved to 1.2 from the
     * boss along the line between them and stunned, and the sound plays at the boss's old and new
     * positions.
     */
    private void executeTeleport() {
        LivingEntity target = this.m_5448_();
        if (!(target instanceof Player player)) return;
        this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
            SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 1.0f);
        Vec3 lookDir = player.m_20154_().m_82541_();
        double vesselX = player.m_20185_() + lookDir.f_82479_ * 2.5;
        double vesselZ = player.m_20189_() + lookDir.f_82481_ * 2.5;
        double vesselY = player.m_20186_();
        this.m_6021_(vesselX, vesselY, vesselZ);
        faceTowards(player.m_20185_(), player.m_20189_());
        double dx = player.m_20185_() - vesselX;
        double dz = player.m_20189_() - vesselZ;
        Vec3 toPlayer = new Vec3(dx, 0.0, dz).m_82541_();
        double pullX = vesselX + toPlayer.f_82479_ * 1.2;
        double pullZ = vesselZ + toPlayer.f_82481_ * 1.2;
        player.m_6021_(pullX, player.m_20186_(), pullZ);
        stunPlayer(player);
        this.f_19853_.m_6263_(null, vesselX, vesselY, vesselZ,
            SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    /**
     * A MULTIPLY_TOTAL modifier of -1.0 multiplies the final value by 1 + (-1) = 0, and the UUID
     * check keeps it from being added twice. Only the latest player is remembered.
     */
    void stunPlayer(Player player) {
        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        if (speedAttr != null && speedAttr.m_22111_(PLAYER_STUN_MODIFIER_UUID) == null) {
            speedAttr.m_22118_(new AttributeModifier(PLAYER_STUN_MODIFIER_UUID, "Vessel clap stun",
                -1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        stunnedPlayer = player;
    }

    /**
     * Does nothing when no one is held; otherwise it removes the stun modifier, calls
     * m_20242_(false) and zeroes f_19789_ on that player, then forgets it. It runs at each natural
     * attack end, on cancel, after the clap hit, in forceSpellRunawayPunish and on removal.
     */
    void releaseStunnedPlayer() {
        if (stunnedPlayer != null) {
            AttributeInstance speedAttr = stunnedPlayer.m_21051_(Attributes.f_22279_);
            if (speedAttr != null) {
                speedAttr.m_22120_(PLAYER_STUN_MODIFIER_UUID);
            }
            stunnedPlayer.m_20242_(false);
            stunnedPlayer.f_19789_ = 0.0f;
            stunnedPlayer = null;
        }
    }

    @Nullable
    Player getStunnedPlayer() {
        return stunnedPlayer;
    }

    /**
     * Lets handlers change the synced name, and with it the clip, during an attack; a name missing
     * from attackAnimController's switch shows no attack clip.
     */
    void setCurrentAttack(String attack) {
        this.f_19804_.m_135381_(CURRENT_ATTACK, attack);
    }

    /**
     * The same 10-tick dodge timeline as in m_6469_, but with no chance roll and no dodge
     * cooldown.
     */
    public void triggerDodgeAnimation() {
        f_19804_.m_135381_(CURRENT_ATTACK, "dodge");
        attackTotalTicks = 10;
        attackElapsedTicks = 0;
        currentHitTimings = List.of();
        nextHitIndex = 0;
    }

    public void faceTarget(@Nullable Entity target) {
        if (target != null) {
            faceTowards(target.m_20185_(), target.m_20189_());
        }
    }

    /**
     * Records the name so the next random pick skips it and loads the attack's hit list into the
     * shared timeline; it does not check canStartMeleeAttack itself.
     */
    private boolean beginAttack(AttackInfo attack) {
        this.lastAttackName = attack.name;
        this.attackTotalTicks = attack.durationTicks;
        this.attackElapsedTicks = 0;
        this.currentHitTimings = attack.hitTimings;
        this.nextHitIndex = 0;
        this.f_19804_.m_135381_(CURRENT_ATTACK, attack.name);
        return true;
    }

    /**
     * Returns false for any name not in ATTACKS, such as a spell name; a match starts at once and
     * becomes lastAttackName.
     */
    public boolean startSpecificMeleeAttack(String attackName) {
        return ATTACKS.stream()
            .filter(attack -> attack.name.equals(attackName))
            .findFirst()
            .map(this::beginAttack)
            .orElse(false);
    }

    /**
     * Uses only the horizontal part of the m_20154_ vector, normalized so the gap equals distance
     * whatever the tilt; when that part gives an m_82556_ under 0.0001, +Z is used. The height
     * comes from resolveSpawnY, not straight from the player's y.
     */
    public void teleportInFrontOfPlayer(Player player, double distance) {
        Vec3 lookDir = player.m_20154_();
        Vec3 horizontalLook = new Vec3(lookDir.f_82479_, 0.0, lookDir.f_82481_);
        if (horizontalLook.m_82556_() < 0.0001) {
            horizontalLook = new Vec3(0.0, 0.0, 1.0);
        } else {
            horizontalLook = horizontalLook.m_82541_();
        }
        double vesselX = player.m_20185_() + horizontalLook.f_82479_ * distance;
        double vesselZ = player.m_20189_() + horizontalLook.f_82481_ * distance;
        double vesselY = resolveSpawnY(vesselX, player.m_20186_(), vesselZ);
        this.m_6021_(vesselX, vesselY, vesselZ);
        faceTowards(player.m_20185_(), player.m_20189_());
    }

    /**
     * atan2(dz, dx) in degrees minus 90 gives a yaw where 0 faces +Z: a target due +Z gives 90 −
     * 90 = 0, and one due +X gives −90. The same yaw goes to all three rotation setters.
     */
    private void faceTowards(double targetX, double targetZ) {
        double dx = targetX - this.m_20185_();
        double dz = targetZ - this.m_20189_();
        float yaw = (float)(Math.atan2(dz, dx) * 57.29577951308232) - 90.0f;
        this.m_146922_(yaw);
        this.m_5616_(yaw);
        this.m_5618_(yaw);
    }

    /**
     * Snaps to a half block, so 64.7 becomes floor(129.4) / 2 = 64.5. It then tries upward in 0.5
     * steps to +4.0 and downward to −6.0, returning the first height where canSpawnAt passes. If
     * none passes, it falls back to one above the block holding the preferred point: 65.0 for
     * 64.7.
     */
    private double resolveSpawnY(double x, double preferredY, double z) {
        EntityDimensions dimensions = this.m_6972_(this.m_20089_());
        double snappedY = Math.floor(preferredY * 2.0) / 2.0;
        for (int up = 0; up <= 8; up++) {
            double testY = snappedY + up * 0.5;
            if (canSpawnAt(dimensions, x, testY, z)) return testY;
        }
        for (int down = 1; down <= 12; down++) {
            double testY = snappedY - down * 0.5;
            if (canSpawnAt(dimensions, x, testY, z)) return testY;
        }
        BlockPos fallbackPos = new BlockPos(x, preferredY, z);
        return fallbackPos.m_123342_() + 1.0;
    }

    private boolean canSpawnAt(EntityDimensions dimensions, double x, double y, double z) {
        // The box is the entity's dimensions placed at the test point and is checked by the
        // level's m_45756_ for this entity.
        AABB spawnBox = dimensions.m_20384_(x, y, z);
        return this.f_19853_.m_45756_(this, spawnBox);
    }

    void playVoidDisappearEffect(Vec3 pos) {
        // Particles appear only on a ServerLevel, 1 above the given point, while the sound plays
        // on any level at pitch 0.65 rather than the teleport's 1.0.
        if (this.f_19853_ instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123799_,
                pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 40, 0.4, 0.8, 0.4, 0.02);
            serverLevel.m_8767_(ParticleTypes.f_123762_,
                pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 25, 0.3, 0.6, 0.3, 0.01);
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 16, 0.2, 0.4, 0.2, 0.01);
        }
        this.f_19853_.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 0.65f);
    }

    /**
     * Candidates come from the box grown by reach, minus players for whom m_5833_ or m_7500_ is
     * true; the finer test compares m_20280_ with reach squared plus the player's m_20205_, which
     * is 12.25 plus that value for reach 3.5. Each player in range has f_19802_ zeroed and gets
     * one m_7327_, so the time multiplier applies to each of them.
     */
    private void dealAttackDamage(float extraKnockback) {
        double reach = getAttackReach();
        double reachSq = reach * reach;
        boolean hitAnyone = false;
        for (Player player : this.f_19853_.m_6443_(Player.class, this.m_142469_().m_82400_(reach),
            p -> !p.m_5833_() && !p.m_7500_())) {
            if (this.m_20280_(player) <= reachSq + player.m_20205_()) {
                player.f_19802_ = 0;
                this.m_7327_(player);
                // Passes the negated offset to m_147240_ with the given strength; among the basic
                // attacks, only the second hit of attack_combo_2 has a nonzero value, 0.8.
                if (extraKnockback > 0f) {
                    double dx = player.m_20185_() - this.m_20185_();
                    double dz = player.m_20189_() - this.m_20189_();
                    player.m_147240_(extraKnockback, -dx, -dz);
                }
                hitAnyone = true;
            }
        }
        // If no one was hit, there is a 30% chance of a void rift, and only on a ServerLevel.
        if (!hitAnyone && f_19796_.nextInt(100) < 30 && this.f_19853_ instanceof ServerLevel serverLevel) {
            spawnVoidRiftOnMiss(serverLevel);
        }
    }

    private void spawnVoidRiftOnMiss(ServerLevel serverLevel) {
        // The rift goes 2.5 times the x and z parts of the boss's m_20154_ vector ahead, at the y
        // of m_20182_, turned by m_6080_ and given this entity.
        Vec3 lookDir = this.m_20154_();
        Vec3 riftPos = this.m_20182_().m_82520_(lookDir.f_82479_ * 2.5, 0, lookDir.f_82481_ * 2.5);
        float riftYaw = this.m_6080_();
        VoidRiftEntity rift = new VoidRiftEntity(serverLevel, riftPos, riftYaw, this);
        serverLevel.m_7967_(rift);
        serverLevel.m_6263_(null, riftPos.f_82479_, riftPos.f_82480_, riftPos.f_82481_,
            SoundEvents.f_11852_, SoundSource.HOSTILE, 0.8f, 0.3f);
        serverLevel.m_8767_(ParticleTypes.f_123789_,
            riftPos.f_82479_, riftPos.f_82480_ + 0.5, riftPos.f_82481_, 15, 0.2, 0.5, 0.2, 0.1);
    }

    @Nullable
    private AttackInfo pickRandomAttack() {
        // Skipping the last attack means this path never repeats a basic attack twice in a row:
        // after attack_combo the weights are 35 and 25, total 60, so rolls 0–34 give
        // attack_combo_2 and 35–59 spin_attack. With three distinct names at least two remain, so
        // the empty case does not arise with the current list.
        List<AttackInfo> candidates = ATTACKS.stream()
            .filter(a -> !a.name.equals(lastAttackName))
            .toList();
        if (candidates.isEmpty()) return null;
        int totalWeight = candidates.stream().mapToInt(AttackInfo::weight).sum();
        int roll = f_19796_.nextInt(totalWeight);
        int cumulative = 0;
        for (AttackInfo attack : candidates) {
            cumulative += attack.weight;
            if (roll < cumulative) return attack;
        }
        return candidates.get(candidates.size() - 1);
    }

    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        return effect.m_19544_() == ModEffects.GROW
            || effect.m_19544_() == ModEffects.SHRINK
            || effect.m_19544_() == ModEffects.VULNERABLE;
    }

    @Override
    public void m_7334_(Entity entity) {}

    @Override
    public void m_5997_(double x, double y, double z) {}

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_7998_(Entity entity, boolean force) {
        return false;
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    @Override
    public void m_6043_() {
        // On PEACEFUL difficulty this calls m_146870_; otherwise it zeroes f_20891_ instead of
        // running super.
        if (this.f_19853_.m_46791_() == Difficulty.PEACEFUL) {
            this.m_146870_();
        } else {
            this.f_20891_ = 0;
        }
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Frees the stunned player and the gravity slam grab before super, so the stun modifier
        // this boss holds is removed before it goes.
        releaseStunnedPlayer();
        gravitySlamHandler.releaseGrab();
        m_6842_(false);
        super.m_142687_(reason);
    }

    @Override
    public AABB m_6921_() {
        return super.m_6921_().m_82377_(2.0, 0.0, 2.0);
    }

    @Override
    public int m_8085_() {
        return 30;
    }

    @Nullable
    @Override
    protected SoundEvent m_7515_() { return null; }

    @Nullable
    @Override
    protected SoundEvent m_7975_(DamageSource source) { return null; }

    @Nullable
    @Override
    protected SoundEvent m_5592_() { return null; }

    @Override
    public void registerControllers(AnimationData data) {
        // The three controllers run side by side: idle and movement play only while CURRENT_ATTACK
        // is empty and blend over 5 ticks, while the attack controller uses 0, so attack clips
        // start with no transition.
        data.addAnimationController(new AnimationController(this, "IdleController", 5.0f, this::idleAnimController));
        data.addAnimationController(new AnimationController(this, "MovementController", 5.0f, this::movementAnimController));
        data.addAnimationController(new AnimationController(this, "AttackController", 0.0f, this::attackAnimController));
    }

    private PlayState idleAnimController(AnimationEvent<TheVesselEntity> event) {
        if (!event.isMoving() && this.f_19804_.m_135370_(CURRENT_ATTACK).isEmpty()) {
            event.getController().setAnimation(IDLE_ANIM);
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }

    private PlayState movementAnimController(AnimationEvent<TheVesselEntity> event) {
        if (event.isMoving() && this.f_19804_.m_135370_(CURRENT_ATTACK).isEmpty()) {
            event.getController().setAnimation(m_5912_() ? RUN_ANIM : WALK_ANIM);
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }

    private PlayState attackAnimController(AnimationEvent<TheVesselEntity> event) {
        // An empty name marks the controller for reload and stops it, so the next attack's
        // play-once clip is set fresh even when it repeats the last name; all the spell names
        // share the one spell clip.
        String attack = this.f_19804_.m_135370_(CURRENT_ATTACK);
        if (attack.isEmpty()) {
            event.getController().markNeedsReload();
            return PlayState.STOP;
        }
        AnimationBuilder anim = switch (attack) {
            case "attack_combo" -> ATTACK_COMBO_ANIM;
            case "attack_combo_2" -> ATTACK_COMBO_2_ANIM;
            case "spin_attack" -> SPIN_ATTACK_ANIM;
            case "weapon_clap_runaway_punish" -> RUNAWAY_CLAP_ANIM;
            case "spell_runaway_punish", "spell_static_ball", "spell_black_hole", "spell_javelin_rain",
                 "spell_soul_tether", "spell_lightning_storm", "spell_ghost_copy",
                 "spell_gravity_slam" -> SPELL_ANIM;
            case "stomp" -> STOMP_ANIM;
            case "dash_front" -> DASH_FRONT_ANIM;
            case "dodge" -> DODGE_ANIM;
            // Any name not listed here, including one a handler sets through setCurrentAttack,
            // stops the attack controller.
            default -> null;
        };
        if (anim != null) {
            event.getController().setAnimation(anim);
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }

    @Override
    public AnimationFactory getFactory() {
        return this.factory;
    }
}
