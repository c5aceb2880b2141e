/*
 * Fires a fan of lightning bolts from a server player, and each bolt is moved step by step over
 * several server ticks. doAction checks for a nearby ability suppressor, then castBolts schedules
 * one task per bolt per tick on ServerScheduler. Each task sweeps the segment the bolt covered
 * since the previous tick and stops at the first block collision or the nearest valid living
 * target. Hits are counted in a map shared by every bolt of one cast, so repeat hits on the same
 * entity can be scaled. Damage is ability power times a random percentage, raised by unlocked
 * lightning damage talents, and unlocked stun talents may stun the target.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.block.entity.AbilitySuppressorTileEntity;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.EntityStunnedEvent;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.init.ModParticles;
import selnenor.vault.skill.ability.effect.spi.AbstractChainLightningAbility;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.talent.type.LightningDamageTalent;
import selnenor.vault.skill.talent.type.LightningStunTalent;
import selnenor.vault.skill.tree.TalentTree;
import selnenor.vault.util.EffectInstances;
import selnenor.vault.util.ServerScheduler;
import selnenor.vault.util.calc.AbilityPowerHelper;
import selnenor.vault.util.damage.DamageUtil;
import selnenor.vault.world.data.PlayerTalentsData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ChargedBoltsAbility extends AbstractChainLightningAbility {

    /**
     * Read through Math.max(1, ...) when casting, so zero or a negative value still fires one
     * bolt.
     */
    private int boltCount;
    /**
     * Total width of the fan in degrees, centred on the look direction and split evenly between
     * bolts.
     */
    private float spreadDegrees;
    /**
     * How many earlier hits on one entity, within a single cast, still deal full damage. With 0,
     * even the first hit is scaled by the repeat multiplier.
     */
    private int fullDamageHitsPerTarget;
    /**
     * Factor applied to every hit on an entity beyond the full-damage count.
     */
    private float repeatHitDamageMultiplier;

    public ChargedBoltsAbility(
            int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost,
            float percentAbilityPowerDealtMin, float percentAbilityPowerDealtMax, float throwPower,
            float distance, float chainRange, int boltCount, float spreadDegrees,
            int fullDamageHitsPerTarget, float repeatHitDamageMultiplier
    ) {
        super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost,
                percentAbilityPowerDealtMin, percentAbilityPowerDealtMax, throwPower, distance, chainRange);
        this.boltCount = boltCount;
        this.spreadDegrees = spreadDegrees;
        this.fullDamageHitsPerTarget = fullDamageHitsPerTarget;
        this.repeatHitDamageMultiplier = repeatHitDamageMultiplier;
    }

    /**
     * Leaves the four fields at zero until one of the read methods fills them.
     */
    public ChargedBoltsAbility() {
    }

    public int getBoltCount() {
        return this.boltCount;
    }

    public float getSpreadDegrees() {
        return this.spreadDegrees;
    }

    public int getFullDamageHitsPerTarget() {
        return this.fullDamageHitsPerTarget;
    }

    public float getRepeatHitDamageMultiplier() {
        return this.repeatHitDamageMultiplier;
    }

    /**
     * Only a ServerPlayer source can cast; any other source fails. A nearby suppressor sends the
     * player a red message and fails without casting. Otherwise the bolts are started and the
     * cooldown begins at once, even though the bolts resolve over later ticks.
     */
    @Override
    protected ActionResult doAction(SkillContext context) {
        return context.getSource().as(ServerPlayer.class)
                .map(player -> {
                    if (AbilitySuppressorTileEntity.hasAbilitySuppressorAround(player)) {
                        player.m_5661_(new TextComponent("Ability Suppressor nearby").m_130940_(ChatFormatting.RED), true);
                        return ActionResult.fail();
                    }

                    castBolts(player);
                    return ActionResult.successCooldownImmediate();
                })
                .orElse(ActionResult.fail());
    }

    /**
     * The start point is the eye position, lowered 0.25 and pushed 0.75 along the look vector.
     * Speed is clamped to at least 0.05 so the division stays finite. For example, distance 12 and
     * throwPower 0.8 give maxTicks 15, so each bolt gets 16 tasks, for ticks 0 to 15. All tasks
     * are scheduled up front, and targetHitCounts is shared by every task of this cast.
     */
    private void castBolts(ServerPlayer player) {
        Vec3 start = player.m_146892_().m_82520_(0.0D, -0.25D, 0.0D).m_82549_(player.m_20154_().m_82541_().m_82490_(0.75D));
        Vec3 look = player.m_20154_().m_82541_();
        int bolts = Math.max(1, this.boltCount);
        double speed = Math.max(0.05D, this.getThrowPower());
        int maxTicks = Math.max(1, Mth.m_14165_(this.getDistance() / speed));
        Map<Integer, Integer> targetHitCounts = new HashMap<>();

        // The cast sound plays once for the whole fan, not once per bolt.
        player.f_19853_.m_6269_(null, player, SoundEvents.f_12521_, SoundSource.PLAYERS, 0.55F, 1.65F);
        for (int index = 0; index < bolts; index++) {
            double spread = this.getSpreadOffset(index, bolts);
            // Only the yaw is rotated, so every bolt keeps the player's pitch and the fan spreads
            // horizontally.
            Vec3 direction = rotateY(look, Math.toRadians(spread)).m_82541_();
            // Shared by this bolt's tasks, so once a block or target stops the bolt, its later
            // scheduled ticks return early.
            AtomicBoolean active = new AtomicBoolean(true);

            // Each bolt advances one step per tick until it hits a block or a target
            for (int tick = 0; tick <= maxTicks; tick++) {
                int scheduledTick = tick;
                ServerScheduler.INSTANCE.schedule(scheduledTick, () -> {
                    if (!active.get() || !player.m_6084_() || player.m_183503_().m_5776_()) {
                        return;
                    }

                    // At tick 0 both points equal start, which gives a zero-length segment that
                    // distanceToSegment handles separately.
                    Vec3 previous = start.m_82549_(direction.m_82490_(Math.max(0, scheduledTick - 1) * speed));
                    Vec3 current = start.m_82549_(direction.m_82490_(scheduledTick * speed));
                    // Blocks are checked before entities, so a target behind a wall in the same
                    // step is not hit.
                    if (isBlocked(player, previous, current)) {
                        active.set(false);
                        spark(player.m_183503_(), current, 0.35F);
                        return;
                    }

                    LivingEntity target = findHitTarget(player, previous, current);
                    if (target != null) {
                        hitTarget(player, target, targetHitCounts);
                        // Deactivating after the first target means one bolt hits at most one
                        // entity, though several bolts can hit the same one.
                        active.set(false);
                        spark(player.m_183503_(), target.m_142469_().m_82399_(), 0.55F);
                        return;
                    }

                    trail(player.m_183503_(), current, direction);
                });
            }
        }
    }

    /**
     * The first bolt sits at minus half the spread and the others follow in equal steps. For
     * example, 5 bolts and 40 degrees give a step of 10 and offsets of -20, -10, 0, 10 and 20. A
     * single bolt always flies straight.
     */
    private double getSpreadOffset(int index, int bolts) {
        if (bolts <= 1) {
            return 0.0D;
        }
        double step = this.spreadDegrees / (bolts - 1);
        return -this.spreadDegrees / 2.0D + step * index;
    }

    /**
     * The count is keyed by entity id and updated before the damage, so the value read here is the
     * number of earlier hits. For example, with a full-damage count of 1 and a multiplier of 0.5,
     * the first hit deals full damage and the second and later hits deal half. The percentage is
     * drawn at random between the configured min and max for each hit.
     */
    private void hitTarget(ServerPlayer player, LivingEntity target, Map<Integer, Integer> targetHitCounts) {
        int previousHits = targetHitCounts.getOrDefault(target.m_142049_(), 0);
        targetHitCounts.put(target.m_142049_(), previousHits + 1);

        float damagePercent = Mth.m_14068_(player.m_21187_(), this.getPercentAbilityPowerDealtMin(), this.getPercentAbilityPowerDealtMax());
        float damage = AbilityPowerHelper.getAbilityPower(player) * this.getModifiedLightningDamage(player, damagePercent);
        if (previousHits >= this.fullDamageHitsPerTarget) {
            damage *= this.repeatHitDamageMultiplier;
        }

        applyLightningDamage(target, damage, player);
        target.f_19853_.m_6269_(null, target, SoundEvents.f_11937_, SoundSource.PLAYERS, 0.25F, 1.8F);
    }

    /**
     * Traces against block collision shapes, ignores fluids, and counts any result other than MISS
     * as blocked.
     */
    private static boolean isBlocked(ServerPlayer player, Vec3 previous, Vec3 current) {
        return player.f_19853_.m_45547_(new ClipContext(previous, current, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player))
                .m_6662_() != HitResult.Type.MISS;
    }

    /**
     * Searches a box around the segment, grown by 0.75, for entities that pass canHit. It keeps
     * those whose bounding-box centre lies within 0.85 of the segment, then returns the one whose
     * position is nearest the segment start by squared distance. Returns null when none qualify.
     */
    private static LivingEntity findHitTarget(ServerPlayer player, Vec3 previous, Vec3 current) {
        AABB area = new AABB(previous, current).m_82400_(0.75D);
        LivingEntity closest = null;
        double closestDistance = Double.MAX_VALUE;

        for (LivingEntity entity : player.f_19853_.m_6443_(
                LivingEntity.class,
                area,
                candidate -> canHit(player, candidate)
        )) {
            double distance = distanceToSegment(entity.m_142469_().m_82399_(), previous, current);
            if (distance > 0.85D) {
                continue;
            }

            double fromStart = previous.m_82557_(entity.m_20182_());
            if (fromStart < closestDistance) {
                closestDistance = fromStart;
                closest = entity;
            }
        }

        return closest;
    }

    /**
     * Excludes the caster, pets, entities the player's attacks ignore, and entities that fail the
     * life check. Players are valid only in a PvP vault, and any other entity must be a Mob.
     */
    private static boolean canHit(ServerPlayer player, LivingEntity entity) {
        if (entity == player || entity instanceof PetEntity || IPlayerAttackIgnore.isIgnoredByPlayerAttack(player, entity) || !entity.m_6084_()) {
            return false;
        }

        if (entity instanceof ServerPlayer) {
            return VaultUtils.getVault(player.f_19853_).map(VaultUtils::isPvPVault).orElse(false);
        }

        return entity instanceof Mob;
    }

    /**
     * Projects the point onto the segment and clamps the projection to the ends. For example, a
     * segment from (0,0,0) to (2,0,0) and the point (3,1,0) give t = 1.5, clamped to 1, so the
     * nearest point is (2,0,0) at distance √2. A near-zero segment falls back to the distance from
     * start.
     */
    private static double distanceToSegment(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSqr = segment.m_82556_();
        if (lengthSqr < 0.000001D) {
            return point.m_82554_(start);
        }

        double t = Mth.m_14008_(point.m_82546_(start).m_82526_(segment) / lengthSqr, 0.0D, 1.0D);
        Vec3 closest = start.m_82549_(segment.m_82490_(t));
        return point.m_82554_(closest);
    }

    /**
     * Percentages from unlocked talents add up before multiplying, so bonuses of 0.10 and 0.15
     * turn a base of 2.0 into 2.5.
     */
    private float getModifiedLightningDamage(ServerPlayer player, float baseDamage) {
        float additional = 0.0F;
        TalentTree talents = PlayerTalentsData.get(player.m_183503_()).getTalents(player);
        for (LightningDamageTalent talent : talents.getAll(LightningDamageTalent.class, Skill::isUnlocked)) {
            additional += talent.getIncreasedDamageDealtPercentage();
        }
        return baseDamage * (1.0F + additional);
    }

    /**
     * The damage call runs inside both flags' runIfNotSet wrappers. The stun rolls below run
     * whether or not that damage ran.
     */
    private static void applyLightningDamage(LivingEntity target, float damage, ServerPlayer player) {
        ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() ->
                DamageUtil.shotgunAttack(target, entity -> entity.m_6469_(DamageSource.m_19344_(player), damage))
        ));

        TalentTree talents = PlayerTalentsData.get(player.m_183503_()).getTalents(player);
        // Each unlocked stun talent rolls on its own, so several talents can each apply a stun and
        // fire an event. Durations are in seconds and become ticks, so 1.5 gives 30.
        for (LightningStunTalent talent : talents.getAll(LightningStunTalent.class, Skill::isUnlocked)) {
            if (player.f_19853_.f_46441_.nextFloat() < talent.getStunChance()) {
                target.m_7292_(EffectInstances.stunning((int) (talent.getStunDuration() * 20.0F), 0));
                CommonEvents.ENTITY_STUNNED.invoke(new EntityStunnedEvent.Data(player, target));
            }
        }
    }

    /**
     * This is a standard rotation about the Y axis. The y component is untouched and the
     * horizontal length is kept.
     */
    private static Vec3 rotateY(Vec3 vector, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(
                vector.f_82479_ * cos - vector.f_82481_ * sin,
                vector.f_82480_,
                vector.f_82479_ * sin + vector.f_82481_ * cos
        );
    }

    /**
     * Places one custom particle at the bolt, plus a 35% chance of a second particle 0.35 behind
     * it along the flight direction.
     */
    private static void trail(ServerLevel level, Vec3 pos, Vec3 direction) {
        level.m_8767_(ModParticles.CHARGED_BOLT.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.04D, 0.04D, 0.04D, 0.0D);
        if (level.f_46441_.nextFloat() < 0.35F) {
            Vec3 tail = pos.m_82546_(direction.m_82490_(0.35D));
            level.m_8767_(ParticleTypes.f_175830_, tail.f_82479_, tail.f_82480_, tail.f_82481_, 1, 0.03D, 0.03D, 0.03D, 0.0D);
        }
    }

    /**
     * size scales the particle spread; the caller passes 0.35 for block impacts and 0.55 for
     * entity hits.
     */
    private static void spark(ServerLevel level, Vec3 pos, float size) {
        level.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 8, size, size * 0.5D, size, 0.03D);
        level.m_8767_(ModParticles.CHARGED_BOLT.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, 4, size * 0.5D, size * 0.35D, size * 0.5D, 0.0D);
    }

    /**
     * Empty because all visuals come from the scheduled bolt tasks.
     */
    @Override
    protected void doParticles(SkillContext context) {
    }

    /**
     * Writes after the superclass fields, and the order must match readBits exactly.
     */
    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        Adapters.INT.writeBits(this.boltCount, buffer);
        Adapters.FLOAT.writeBits(this.spreadDegrees, buffer);
        Adapters.INT.writeBits(this.fullDamageHitsPerTarget, buffer);
        Adapters.FLOAT.writeBits(this.repeatHitDamageMultiplier, buffer);
    }

    /**
     * Missing values become 0. A zero repeat multiplier makes hits past the full-damage count deal
     * no damage.
     */
    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        this.boltCount = Adapters.INT.readBits(buffer).orElse(0);
        this.spreadDegrees = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
        this.fullDamageHitsPerTarget = Adapters.INT.readBits(buffer).orElse(0);
        this.repeatHitDamageMultiplier = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
    }

    /**
     * The four keys are added only when the superclass produces a tag.
     */
    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(nbt -> {
            Adapters.INT.writeNbt(this.boltCount).ifPresent(tag -> nbt.m_128365_("boltCount", tag));
            Adapters.FLOAT.writeNbt(this.spreadDegrees).ifPresent(tag -> nbt.m_128365_("spreadDegrees", tag));
            Adapters.INT.writeNbt(this.fullDamageHitsPerTarget).ifPresent(tag -> nbt.m_128365_("fullDamageHitsPerTarget", tag));
            Adapters.FLOAT.writeNbt(this.repeatHitDamageMultiplier).ifPresent(tag -> nbt.m_128365_("repeatHitDamageMultiplier", tag));
            return nbt;
        });
    }

    /**
     * An absent key reads as 0, the same fallback as in the bit and JSON readers.
     */
    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        this.boltCount = Adapters.INT.readNbt(nbt.m_128423_("boltCount")).orElse(0);
        this.spreadDegrees = Adapters.FLOAT.readNbt(nbt.m_128423_("spreadDegrees")).orElse(0.0F);
        this.fullDamageHitsPerTarget = Adapters.INT.readNbt(nbt.m_128423_("fullDamageHitsPerTarget")).orElse(0);
        this.repeatHitDamageMultiplier = Adapters.FLOAT.readNbt(nbt.m_128423_("repeatHitDamageMultiplier")).orElse(0.0F);
    }

    /**
     * Adds the fields to the superclass JSON under the same key names as the NBT form.
     */
    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            Adapters.INT.writeJson(this.boltCount).ifPresent(element -> json.add("boltCount", element));
            Adapters.FLOAT.writeJson(this.spreadDegrees).ifPresent(element -> json.add("spreadDegrees", element));
            Adapters.INT.writeJson(this.fullDamageHitsPerTarget).ifPresent(element -> json.add("fullDamageHitsPerTarget", element));
            Adapters.FLOAT.writeJson(this.repeatHitDamageMultiplier).ifPresent(element -> json.add("repeatHitDamageMultiplier", element));
            return json;
        });
    }

    /**
     * An absent member reads as 0, just as in readNbt.
     */
    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        this.boltCount = Adapters.INT.readJson(json.get("boltCount")).orElse(0);
        this.spreadDegrees = Adapters.FLOAT.readJson(json.get("spreadDegrees")).orElse(0.0F);
        this.fullDamageHitsPerTarget = Adapters.INT.readJson(json.get("fullDamageHitsPerTarget")).orElse(0);
        this.repeatHitDamageMultiplier = Adapters.FLOAT.readJson(json.get("repeatHitDamageMultiplier")).orElse(0.0F);
    }
}
