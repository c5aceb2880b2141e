/*
 * Casts a stationary prism for a server player. findPrismTarget traces a ray along the look
 * direction and picks either a living entity in front or, with the anchor etching, a point just
 * off the struck block face. doAction then either fizzles or hands that point to createPrism.
 * createPrism queues pulses on ServerScheduler, and each pulse fires four horizontal beams in that
 * pulse's Pattern and damages the targets isInAnyBeam places on a beam. The seven tuning fields
 * drive all of this and round-trip through bit, NBT and JSON forms in one fixed order.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModParticles;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.util.ServerScheduler;
import selnenor.vault.util.calc.AbilityPowerHelper;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The parent constructor takes the first five arguments, and the parent's read and write methods
 * run before this class's own fields are handled.
 */
public class ArcanePrismAbility extends InstantManaAbility {
    /**
     * Scales damage when the prism sits on a block face instead of an entity; e.g. 100 ability
     * power at 0.5 percent gives 50 on an entity but 32.5 anchored.
     */
    private static final float ANCHOR_DAMAGE_MULTIPLIER = 0.65F;
    /**
     * Applied on top of the pulse's own multiplier for the split secondary pattern, so an anchored
     * split beam deals 0.65 × 0.5 = 0.325 of the base.
     */
    private static final float SPLIT_DAMAGE_MULTIPLIER = 0.50F;

    /**
     * Multiplied with the caster's ability power on every pulse, so changes to ability power
     * during the cast show up in later pulses.
     */
    private float percentAbilityPowerDealt;
    /**
     * Length of the targeting trace; radius, by contrast, is how far each beam reaches from the
     * prism.
     */
    private float range;
    private float radius;
    /**
     * durationTicks divided by intervalTicks gives the pulse count; createPrism clamps both so
     * zero or small values still yield at least one pulse.
     */
    private int durationTicks;
    private int intervalTicks;
    /**
     * Largest horizontal distance from a beam's centre line that still counts as a hit.
     */
    private float beamWidth;
    /**
     * Cap on entities damaged per pulse; zero or a negative value means no cap.
     */
    private int maxTargets;

    public ArcanePrismAbility(
            int unlockLevel,
            int learnPointCost,
            int regretPointCost,
            int cooldownTicks,
            float manaCost,
            float percentAbilityPowerDealt,
            float range,
            float radius,
            int durationTicks,
            int intervalTicks,
            float beamWidth,
            int maxTargets) {
        super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost);
        this.percentAbilityPowerDealt = percentAbilityPowerDealt;
        this.range = range;
        this.radius = radius;
        this.durationTicks = durationTicks;
        this.intervalTicks = intervalTicks;
        this.beamWidth = beamWidth;
        this.maxTargets = maxTargets;
    }

    /**
     * Every field stays zero until readBits, readNbt or readJson assigns it.
     */
    public ArcanePrismAbility() {
    }

    public float getPercentAbilityPowerDealt() {
        return this.percentAbilityPowerDealt;
    }

    public float getRange() {
        return this.range;
    }

    public float getRadius() {
        return this.radius;
    }

    public int getDurationTicks() {
        return this.durationTicks;
    }

    public int getIntervalTicks() {
        return this.intervalTicks;
    }

    public float getBeamWidth() {
        return this.beamWidth;
    }

    public int getMaxTargets() {
        return this.maxTargets;
    }

    /**
     * Only a ServerPlayer source can cast; any other source returns fail. The fizzle branch and
     * the cast branch return the same success result, so a cast with no target is reported the
     * same way as a real one.
     */
    @Override
    protected Ability.ActionResult doAction(SkillContext context) {
        return context.getSource().as(ServerPlayer.class).map(player -> {
            PrismTarget target = this.findPrismTarget(player);

            if (target == null) {
                fizz(player);
                return Ability.ActionResult.successCooldownImmediate();
            }

            this.createPrism(player, target.position(), target.forward(), target.damageMultiplier());
            return Ability.ActionResult.successCooldownImmediate();
        }).orElse(Ability.ActionResult.fail());
    }

    /**
     * Returns the prism placement or null. Entity targets win over the anchor: a valid living
     * entity on the ray gives its bounding-box centre at full damage. Only when none qualifies can
     * the anchor etching turn a struck block face into a target at ANCHOR_DAMAGE_MULTIPLIER.
     */
    private PrismTarget findPrismTarget(ServerPlayer player) {
        // The trace origin is shifted 0.35 down on y before the ray is built, and the same shifted
        // point is reused for the entity search.
        Vec3 eye = player.m_146892_().m_82520_(0.0D, -0.35D, 0.0D);
        Vec3 look = player.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(this.range));
        Level level = player.f_19853_;
        HitResult blockHit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // The entity search is cut short at the block hit, so nothing behind a wall can be chosen;
        // e.g. range 20 with a wall at distance 6 limits the entity trace to 6.
        double maxDistance = this.range;

        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            maxDistance = blockHit.m_82450_().m_82554_(eye);
        }

        // Excludes the caster, pets and entities that IPlayerAttackIgnore rules out; the two
        // remaining entity checks are applied as given.
        Predicate<Entity> predicate = (entity) -> entity instanceof LivingEntity
                && entity != player
                && entity.m_6087_()
                && entity.m_6084_()
                && !(entity instanceof PetEntity)
                && !IPlayerAttackIgnore.isIgnoredByPlayerAttack(player, entity);

        // The search box is the player's box swept along the look vector to maxDistance and grown
        // by 1 on every side; the predicate then filters the candidates inside it.
        EntityHitResult entityHit = ProjectileUtil.m_37304_(level, player, eye, eye.m_82549_(look.m_82490_(maxDistance)),
                player.m_142469_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0D), predicate);

        // Computed once here, so the beam layout is fixed at cast time even if the player turns
        // later.
        Vec3 forward = horizontalForward(player);

        if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity target) {
            boolean isPlayer = target instanceof ServerPlayer;
            // Players are valid targets only in a PvP vault; if getVault yields nothing the answer
            // is false, and control falls through to the anchor check.
            boolean allowPvP = VaultUtils.getVault(player.f_19853_).map(VaultUtils::isPvPVault).orElse(false);

            if (!isPlayer || allowPvP) {
                return new PrismTarget(target.m_142469_().m_82399_(), forward, 1.0F);
            }
        }

        // Only the first PRISM_ANCHOR etching is read; with none present the flag is false.
        boolean hasAnchor = EtchingHelper.getEtchings(player, EtchingGearAttributes.PRISM_ANCHOR)
                .stream()
                .findFirst()
                .map(stack -> stack.getValue())
                .orElse(false);

        // A real block hit is required, so a MISS, or a rejected entity with no block behind it,
        // ends in null.
        if (hasAnchor && blockHit.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult hit = (BlockHitResult) blockHit;
            // Pull the anchor slightly off the hit face so it sits outside the block
            Vec3 anchored = hit.m_82450_().m_82549_(Vec3.m_82528_(hit.m_82434_().m_122436_()).m_82490_(0.25D));
            return new PrismTarget(anchored, forward, ANCHOR_DAMAGE_MULTIPLIER);
        }

        // Null makes doAction play the fizzle instead of creating a prism.
        return null;
    }

    /**
     * Plays the opening burst and sound at once, then queues every pulse up front. Origin, forward
     * and the split flag are captured, so later pulses use cast-time values.
     */
    private void createPrism(ServerPlayer player, Vec3 origin, Vec3 forward, float damageMultiplier) {
        // Clamping avoids division by zero when intervalTicks is 0 or negative. E.g. durationTicks
        // 100 and intervalTicks 20 give 5 pulses at delays 0, 20, 40, 60 and 80, while
        // durationTicks 10 with intervalTicks 20 still gives 1.
        int interval = Math.max(1, this.intervalTicks);
        int pulses = Math.max(1, this.durationTicks / interval);
        // The split flag is read once at cast, so changing gear mid-cast does not alter the pulses
        // already queued.
        boolean split = EtchingHelper.getEtchings(player, EtchingGearAttributes.PRISM_SPLIT)
                .stream()
                .findFirst()
                .map(stack -> stack.getValue())
                .orElse(false);

        spawnPrismBurst(player.m_183503_(), origin, this.radius);
        player.f_19853_.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS, 0.7F, 1.65F);

        for (int pulse = 0; pulse < pulses; pulse++) {
            final int scheduledPulse = pulse;
            // Pulse 0 is scheduled with delay 0. Each task repeats the player check when it runs
            // and, if the check fails, skips only its own pulse.
            ServerScheduler.INSTANCE.schedule(pulse * interval, () -> {
                if (!player.m_6084_() || player.m_183503_().m_5776_()) {
                    return;
                }

                // Alternate between diagonal and straight beams on each pulse
                Pattern primary = scheduledPulse % 2 == 0 ? Pattern.CROSS : Pattern.PLUS;
                // Even pulses use CROSS and odd ones PLUS, so 5 pulses go CROSS, PLUS, CROSS,
                // PLUS, CROSS.
                this.pulse(player, origin, forward, primary, damageMultiplier);

                if (split) {
                    // The secondary is always the other pattern, so with split every pulse covers
                    // all eight directions, the second four at half the multiplier.
                    Pattern secondary = primary == Pattern.CROSS ? Pattern.PLUS : Pattern.CROSS;
                    this.pulse(player, origin, forward, secondary, damageMultiplier * SPLIT_DAMAGE_MULTIPLIER);
                }
            });
        }
    }

    /**
     * Damage is recomputed from the caster's current ability power on every pulse; e.g. 80 power,
     * 0.5 percent and multiplier 1.0 give 40 per hit.
     */
    private void pulse(ServerPlayer player, Vec3 origin, Vec3 forward, Pattern pattern, float damageMultiplier) {
        ServerLevel level = player.m_183503_();
        Vec3[] directions = pattern.directions(forward);
        float damage = AbilityPowerHelper.getAbilityPower(player) * this.percentAbilityPowerDealt * damageMultiplier;
        // The set is local to one call, so an entity hit by the primary pattern can be hit again
        // by the split pattern in the same tick, and again on later pulses.
        Set<Integer> damaged = new HashSet<>();

        spawnPrismCore(level, origin, pattern);

        for (Vec3 direction : directions) {
            spawnBeam(level, origin, direction, this.radius, pattern);
        }

        DamageSource source = DamageSource.m_19344_(player);
        // A coarse box around the prism, radius plus 1.5 wide and 2 up and down. isInAnyBeam
        // narrows it to the actual beam lines and a 1.75 vertical band.
        AABB area = new AABB(origin, origin).m_82377_(this.radius + 1.5D, 2.0D, this.radius + 1.5D);

        int hits = 0;

        // canDamage runs as the query filter, so entities it rejects never count toward
        // maxTargets.
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, area, candidate -> canDamage(player, candidate, source))) {
            if (damaged.contains(entity.m_142049_()) || !isInAnyBeam(origin, entity.m_142469_().m_82399_(), directions)) {
                continue;
            }

            damaged.add(entity.m_142049_());
            hits++;
            // The hurt call runs inside three nested ActiveFlags.runIfNotSet calls: AP outermost,
            // then effect, then AoE.
            ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() ->
                    ActiveFlags.IS_EFFECT_ATTACKING.runIfNotSet(() ->
                            ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> entity.m_6469_(source, damage))));

            // The counter rises before the check, so maxTargets 3 stops right after the third
            // damaged entity, and entities later in query order are untouched.
            if (this.maxTargets > 0 && hits >= this.maxTargets) {
                break;
            }
        }

        // Pitch tells the patterns apart: 1.8 for CROSS and 1.35 for PLUS.
        level.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11739_, SoundSource.PLAYERS, 0.55F,
                pattern == Pattern.CROSS ? 1.8F : 1.35F);
    }

    /**
     * Players pass only in a PvP vault, and among other living entities only Mob instances pass;
     * the caster, pets, ignored, immune and dead entities are rejected first.
     */
    private boolean canDamage(ServerPlayer player, LivingEntity entity, DamageSource source) {
        if (entity == player || entity instanceof PetEntity) {
            return false;
        }

        if (IPlayerAttackIgnore.isIgnoredByPlayerAttack(player, entity) || entity.m_6673_(source) || !entity.m_6084_()) {
            return false;
        }

        if (entity instanceof ServerPlayer) {
            return VaultUtils.getVault(player.f_19853_).map(VaultUtils::isPvPVault).orElse(false);
        }

        return entity instanceof Mob;
    }

    // Checks whether the point lies within beamWidth of any beam, measured on the horizontal plane
    private boolean isInAnyBeam(Vec3 origin, Vec3 point, Vec3[] directions) {
        // Height is dropped so distances are measured on the horizontal plane only; the 1.75
        // height limit is checked separately below.
        Vec3 offset = new Vec3(point.f_82479_ - origin.f_82479_, 0.0D, point.f_82481_ - origin.f_82481_);

        if (Math.abs(point.f_82480_ - origin.f_82480_) > 1.75D) {
            return false;
        }

        for (Vec3 direction : directions) {
            // Directions are unit vectors, so the dot product is the distance along the beam, and
            // a point behind the prism or past radius is skipped for this direction. E.g. origin
            // 0, direction (1,0,0), radius 5, beamWidth 0.5: point (3,0,0.4) projects to 3, lies
            // 0.4 from the line and counts as hit.
            double projection = offset.m_82526_(direction);

            if (projection < 0.0D || projection > this.radius) {
                continue;
            }

            Vec3 closest = direction.m_82490_(projection);
            double distance = offset.m_82546_(closest).m_82553_();

            if (distance <= this.beamWidth) {
                return true;
            }
        }

        return false;
    }

    /**
     * The 1.0E-5 threshold on x and z treats a near-vertical look as having no horizontal heading.
     */
    private static boolean isHorizontalEmpty(Vec3 vector) {
        return Math.abs(vector.f_82479_) < 1.0E-5D && Math.abs(vector.f_82481_) < 1.0E-5D;
    }

    /**
     * Returns a unit horizontal heading taken from the look vector, or from yaw when the look has
     * no horizontal part.
     */
    private static Vec3 horizontalForward(ServerPlayer player) {
        Vec3 look = player.m_20154_();
        Vec3 forward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);

        // Looking straight up or down: fall back to the yaw
        if (isHorizontalEmpty(forward)) {
            float yaw = player.m_146908_() * 0.017453292F;
            forward = new Vec3(-Mth.m_14031_(yaw), 0.0D, Mth.m_14089_(yaw));
        }

        return forward.m_82541_();
    }

    /**
     * A quarter turn in the horizontal plane; e.g. forward (0, 0, 1) gives (1, 0, 0). Normalizing
     * keeps the result unit length for the beam math.
     */
    private static Vec3 rightOf(Vec3 forward) {
        return new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_).m_82541_();
    }

    /**
     * The third particle count grows with radius but is clamped to 24..80: radius 2 gives 16,
     * raised to 24; radius 5 gives 40; radius 12 gives 96, cut to 80.
     */
    private static void spawnPrismBurst(ServerLevel level, Vec3 origin, float radius) {
        level.m_8767_(ParticleTypes.f_123810_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 28, 0.45D, 0.65D, 0.45D, 0.03D);
        level.m_8767_(ModParticles.ARCANE.get(), origin.f_82479_, origin.f_82480_, origin.f_82481_, 48, 0.75D, 0.8D, 0.75D, 0.01D);
        level.m_8767_(ParticleTypes.f_123809_, origin.f_82479_, origin.f_82480_ + 0.25D, origin.f_82481_,
                (int) Mth.m_14036_(radius * 8.0F, 24.0F, 80.0F), 0.35D, 0.5D, 0.35D, 0.45D);
    }

    /**
     * The particle type depends on the pattern, so CROSS and PLUS pulses look different at the
     * core.
     */
    private static void spawnPrismCore(ServerLevel level, Vec3 origin, Pattern pattern) {
        level.m_8767_(ParticleTypes.f_123810_, origin.f_82479_, origin.f_82480_, origin.f_82481_, 8, 0.25D, 0.45D, 0.25D, 0.02D);
        level.m_8767_(pattern == Pattern.CROSS ? ParticleTypes.f_123760_ : ModParticles.ARCANE.get(), origin.f_82479_, origin.f_82480_ + 0.15D, origin.f_82481_, 16,
                0.35D, 0.35D, 0.35D, 0.02D);
    }

    private static void spawnBeam(ServerLevel level, Vec3 origin, Vec3 direction, float radius, Pattern pattern) {
        // Steps by 0.35 from 0.25 out to radius; radius 1 gives points at 0.25, 0.6 and 0.95.
        for (double distance = 0.25D; distance <= radius; distance += 0.35D) {
            Vec3 pos = origin.m_82549_(direction.m_82490_(distance));
            level.m_8767_(ModParticles.ARCANE_RAIL.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.015D, 0.015D, 0.015D, 0.0D);

            // The rounded step index picks every other point (0, 2, 4 and so on) for the extra
            // pattern particle, and rounding absorbs floating-point drift in distance.
            if (Math.round((distance - 0.25D) / 0.35D) % 2 == 0) {
                level.m_8767_(pattern == Pattern.CROSS ? ParticleTypes.f_123809_ : ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1,
                        0.03D, 0.03D, 0.03D, 0.0D);
            }
        }
    }

    /**
     * Feedback for a cast with no valid target: a few particles 1.2 ahead along the look vector
     * and a sound at the player.
     */
    private static void fizz(ServerPlayer player) {
        ServerLevel level = player.m_183503_();
        Vec3 pos = player.m_146892_().m_82549_(player.m_20154_().m_82490_(1.2D));
        level.m_8767_(ParticleTypes.f_123762_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 6, 0.08D, 0.08D, 0.08D, 0.01D);
        player.f_19853_.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11937_, SoundSource.PLAYERS,
                0.45F, 1.8F);
    }

    /**
     * Left empty because this ability's particles come from createPrism and pulse.
     */
    @Override
    protected void doParticles(SkillContext context) {
    }

    /**
     * Field order here must match readBits exactly, after the parent's own fields.
     */
    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        Adapters.FLOAT.writeBits(this.percentAbilityPowerDealt, buffer);
        Adapters.FLOAT.writeBits(this.range, buffer);
        Adapters.FLOAT.writeBits(this.radius, buffer);
        Adapters.INT.writeBits(this.durationTicks, buffer);
        Adapters.INT.writeBits(this.intervalTicks, buffer);
        Adapters.FLOAT.writeBits(this.beamWidth, buffer);
        Adapters.INT.writeBits(this.maxTargets, buffer);
    }

    /**
     * Missing values fall back to zero, and createPrism's clamps keep a zero interval or duration
     * from breaking the pulse count.
     */
    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        this.percentAbilityPowerDealt = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
        this.range = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
        this.radius = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
        this.durationTicks = Adapters.INT.readBits(buffer).orElse(0);
        this.intervalTicks = Adapters.INT.readBits(buffer).orElse(0);
        this.beamWidth = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
        this.maxTargets = Adapters.INT.readBits(buffer).orElse(0);
    }

    /**
     * Keys must match readNbt; a field whose adapter yields nothing is left out of the tag.
     */
    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(nbt -> {
            Adapters.FLOAT.writeNbt(this.percentAbilityPowerDealt).ifPresent(value -> nbt.m_128365_("percentAbilityPowerDealt", value));
            Adapters.FLOAT.writeNbt(this.range).ifPresent(value -> nbt.m_128365_("range", value));
            Adapters.FLOAT.writeNbt(this.radius).ifPresent(value -> nbt.m_128365_("radius", value));
            Adapters.INT.writeNbt(this.durationTicks).ifPresent(value -> nbt.m_128365_("durationTicks", value));
            Adapters.INT.writeNbt(this.intervalTicks).ifPresent(value -> nbt.m_128365_("intervalTicks", value));
            Adapters.FLOAT.writeNbt(this.beamWidth).ifPresent(value -> nbt.m_128365_("beamWidth", value));
            Adapters.INT.writeNbt(this.maxTargets).ifPresent(value -> nbt.m_128365_("maxTargets", value));
            return nbt;
        });
    }

    /**
     * When the adapter yields no value for a key, that field becomes zero.
     */
    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        this.percentAbilityPowerDealt = Adapters.FLOAT.readNbt(nbt.m_128423_("percentAbilityPowerDealt")).orElse(0.0F);
        this.range = Adapters.FLOAT.readNbt(nbt.m_128423_("range")).orElse(0.0F);
        this.radius = Adapters.FLOAT.readNbt(nbt.m_128423_("radius")).orElse(0.0F);
        this.durationTicks = Adapters.INT.readNbt(nbt.m_128423_("durationTicks")).orElse(0);
        this.intervalTicks = Adapters.INT.readNbt(nbt.m_128423_("intervalTicks")).orElse(0);
        this.beamWidth = Adapters.FLOAT.readNbt(nbt.m_128423_("beamWidth")).orElse(0.0F);
        this.maxTargets = Adapters.INT.readNbt(nbt.m_128423_("maxTargets")).orElse(0);
    }

    /**
     * Uses the same seven key names as writeNbt, so JSON data and saved tags share naming.
     */
    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            Adapters.FLOAT.writeJson(this.percentAbilityPowerDealt).ifPresent(value -> json.add("percentAbilityPowerDealt", value));
            Adapters.FLOAT.writeJson(this.range).ifPresent(value -> json.add("range", value));
            Adapters.FLOAT.writeJson(this.radius).ifPresent(value -> json.add("radius", value));
            Adapters.INT.writeJson(this.durationTicks).ifPresent(value -> json.add("durationTicks", value));
            Adapters.INT.writeJson(this.intervalTicks).ifPresent(value -> json.add("intervalTicks", value));
            Adapters.FLOAT.writeJson(this.beamWidth).ifPresent(value -> json.add("beamWidth", value));
            Adapters.INT.writeJson(this.maxTargets).ifPresent(value -> json.add("maxTargets", value));
            return json;
        });
    }

    /**
     * Same zero fallbacks as readNbt when an adapter returns empty.
     */
    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        this.percentAbilityPowerDealt = Adapters.FLOAT.readJson(json.get("percentAbilityPowerDealt")).orElse(0.0F);
        this.range = Adapters.FLOAT.readJson(json.get("range")).orElse(0.0F);
        this.radius = Adapters.FLOAT.readJson(json.get("radius")).orElse(0.0F);
        this.durationTicks = Adapters.INT.readJson(json.get("durationTicks")).orElse(0);
        this.intervalTicks = Adapters.INT.readJson(json.get("intervalTicks")).orElse(0);
        this.beamWidth = Adapters.FLOAT.readJson(json.get("beamWidth")).orElse(0.0F);
        this.maxTargets = Adapters.INT.readJson(json.get("maxTargets")).orElse(0);
    }

    /**
     * Each constant returns four horizontal unit directions relative to the cast-time forward
     * vector; PLUS and CROSS together cover eight directions 45 degrees apart.
     */
    private enum Pattern {
        PLUS {
            @Override
            Vec3[] directions(Vec3 forward) {
                Vec3 right = rightOf(forward);
                return new Vec3[] {
                        forward,
                        forward.m_82490_(-1.0D),
                        right,
                        right.m_82490_(-1.0D)
                };
            }
        },
        /**
         * Sums of forward and right, normalized, point diagonally; with forward (0,0,1) the first
         * is about (0.707, 0, 0.707).
         */
        CROSS {
            @Override
            Vec3[] directions(Vec3 forward) {
                Vec3 right = rightOf(forward);
                return new Vec3[] {
                        forward.m_82549_(right).m_82541_(),
                        forward.m_82549_(right.m_82490_(-1.0D)).m_82541_(),
                        forward.m_82490_(-1.0D).m_82549_(right).m_82541_(),
                        forward.m_82490_(-1.0D).m_82549_(right.m_82490_(-1.0D)).m_82541_()
                };
            }
        };

        abstract Vec3[] directions(Vec3 forward);
    }

    /**
     * Returned by findPrismTarget: the prism centre, the horizontal heading and the damage
     * multiplier, which is 1.0 for an entity and ANCHOR_DAMAGE_MULTIPLIER for a block.
     */
    private record PrismTarget(Vec3 position, Vec3 forward, float damageMultiplier) {
    }
}
