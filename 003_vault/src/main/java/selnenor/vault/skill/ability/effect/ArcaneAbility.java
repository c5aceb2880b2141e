/*
 * Held mana ability that fires a piercing damage ray from the player on each active tick the
 * parent does not report as cooldown. A block trace first caps the ray's length. fireRay then
 * walks the ray segment by segment: it hits one entity per segment, up to a pierce count read from
 * the player's etchings, and deals a share of ability power to each. It ends with a particle line
 * and a sound. Damage share and range are written after the parent's data and read back in the
 * same order through bit buffers, NBT and JSON.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModParticles;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.ability.effect.spi.core.HoldManaAbility;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.util.calc.AbilityPowerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ArcaneAbility extends HoldManaAbility {

    /**
     * Multiplier on the player's ability power for each hit; ability power 20 with 0.5 gives 10
     * damage per target.
     */
    private float percentAbilityPowerDealt;
    /**
     * Longest ray length from the start point, before any block hit shortens it.
     */
    private float range;

    public ArcaneAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCostPerSecond, float percentAbilityPowerDealt, float range) {
        super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCostPerSecond);
        this.percentAbilityPowerDealt = percentAbilityPowerDealt;
        this.range = range;
    }

    /**
     * Leaves both tuning values at 0 until one of the read methods fills them.
     */
    public ArcaneAbility() {
    }

    public float getPercentAbilityPowerDealt() {
        return percentAbilityPowerDealt;
    }

    public float getRange() {
        return range;
    }

    @Override
    public TickResult doActiveTick(SkillContext context) {
        // Only a COOLDOWN result is passed through; every other result becomes PASS below, whether
        // or not a ray fired.
        TickResult res = super.doActiveTick(context);
        if (res == TickResult.COOLDOWN) {
            return res;
        }

        // A source that is not a ServerPlayer yields PASS without firing.
        return context.getSource().as(ServerPlayer.class)
                .map(player -> {
                    if (!player.f_19853_.f_46443_) {
                        this.fireRay(player);
                    }
                    return TickResult.PASS;
                })
                .orElse(TickResult.PASS);
    }

    private void fireRay(ServerPlayer player) {
        // Start position, half a block below eye level
        Vec3 start = player.m_146892_().m_82520_(0, -0.5, 0);
        Vec3 look = player.m_20154_();
        // Uncapped ray end, range blocks along the look vector from the lowered start.
        Vec3 end = start.m_82549_(look.m_82490_(this.range));

        Level level = player.f_19853_;
        // Block trace using collider shapes and ignoring fluids, so the ray passes through
        // liquids.
        HitResult blockHit = level.m_45547_(
            new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)
        );

        // The ray is cut short by the first block it hits
        double maxDist = this.range;
        // On a block hit both the length and the end point shrink; range 20 with a wall 7 blocks
        // away gives maxDist 7, which also sizes the particle beam.
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            maxDist = blockHit.m_82450_().m_82554_(start);
            end = blockHit.m_82450_();
        }

        // Piercing logic
        Predicate<Entity> entityFilter = e -> e instanceof LivingEntity && e != player && e.m_6087_() && e.m_6084_()
            && !(e instanceof PetEntity)
            && !IPlayerAttackIgnore.isIgnoredByPlayerAttack(player, e);

        // Pierce count is the value of the first ARCANE_PIERCE etching, or 1 without one; a value
        // of 0 or less skips the loop and deals no damage.
        int maxHits = EtchingHelper.getEtchings(player, EtchingGearAttributes.ARCANE_PIERCE).stream().findFirst().map(VaultGearAttributeInstance::getValue).orElse(1);

        Vec3 currentStart = start;
        double remainingRange = maxDist;
        // Holds every target hit so far; the filter below excludes them so no entity is hit twice
        // in one shot.
        List<Entity> alreadyHit = new ArrayList<>();
        Vec3 finalHitPos = end;

        // Ends after maxHits targets, once range runs out, on a segment with no entity, or on a
        // player target outside a PvP vault.
        for (int i = 0; i < maxHits && remainingRange > 0; i++) {
            // Update block hit for the current segment
            HitResult segmentBlockHit = level.m_45547_(new ClipContext(currentStart, currentStart.m_82549_(look.m_82490_(remainingRange)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            // This per-segment trace uses outline shapes rather than the collider shapes of the
            // first trace, so a segment can end earlier than maxDist.
            double segmentMaxDist = remainingRange;
            if (segmentBlockHit.m_6662_() != HitResult.Type.MISS) {
                segmentMaxDist = segmentBlockHit.m_82450_().m_82554_(currentStart);
            }

            // The search box spans the current segment from its start along the look, grown by 1
            // on every side.
            EntityHitResult entityHit = ProjectileUtil.m_37304_(
                level, player, currentStart, currentStart.m_82549_(look.m_82490_(segmentMaxDist)),
                new AABB(currentStart, currentStart.m_82549_(look.m_82490_(segmentMaxDist))).m_82400_(1.0),
                entityFilter.and(e -> !alreadyHit.contains(e))
            );

            if (entityHit != null) {
                LivingEntity target = (LivingEntity) entityHit.m_82443_();
                // Recomputed for each target, so a change in ability power during the loop applies
                // to later hits.
                float damage = AbilityPowerHelper.getAbilityPower(player) * this.percentAbilityPowerDealt;
                boolean targetIsPlayer = target instanceof ServerPlayer;
                // A level that is not a vault counts as non-PvP.
                boolean playerVsPlayer = VaultUtils.getVault(player.f_19853_).map(VaultUtils::isPvPVault).orElse(false);
                // Players outside a PvP vault stop the ray
                if (targetIsPlayer && !playerVsPlayer) {
                    break;
                }

                DamageSource source = DamageSource.m_19344_(player);
                // Damage comes from the player and is applied inside both ActiveFlags wrappers, AP
                // flag outermost.
                ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_EFFECT_ATTACKING.runIfNotSet(() -> target.m_6469_(source, damage)));

                alreadyHit.add(target);
                finalHitPos = entityHit.m_82450_();
                
                // Update for next segment
                double distTraveled = finalHitPos.m_82554_(currentStart);
                // Range is spent up to the hit point; 10 blocks left and a hit 4 blocks into the
                // segment leave 6.
                remainingRange -= distTraveled;
                // The next segment starts 0.1 past the hit point along the look vector.
                currentStart = finalHitPos.m_82549_(look.m_82490_(0.1));
            } else {
                // With no entity, the end mark is the segment's end: the block hit or the range
                // limit.
                finalHitPos = currentStart.m_82549_(look.m_82490_(segmentMaxDist));
                break;
            }
        }

        // Particle beam
        Vec3 dir = look.m_82541_();
        ServerLevel serverLevel = (ServerLevel) level;
        // One particle every 0.4 blocks over the whole block-capped length, not just up to the
        // last target; maxDist 1 gives particles at 0, 0.4 and 0.8.
        for (double d = 0; d < maxDist; d += 0.4) {
            Vec3 p = start.m_82549_(dir.m_82490_(d));
            // Random offset in [-0.1, 0.1) on x and z only, so the beam jitters sideways and keeps
            // its height.
            float oX = (float)(Math.random() * 0.2 - 0.1);
            float oZ = (float)(Math.random() * 0.2 - 0.1);
            serverLevel.m_8767_(ModParticles.ARCANE.get(), p.f_82479_ + oX, p.f_82480_, p.f_82481_ + oZ, 1, 0, 0, 0, 0);
        }

        float oX = (float)(Math.random() * 0.2 - 0.1);
        float oZ = (float)(Math.random() * 0.2 - 0.1);
        // A burst of 3 particles marks where the ray stopped, whether at a target, a block or full
        // range.
        serverLevel.m_8767_(ModParticles.ARCANE.get(), finalHitPos.f_82479_ + oX, finalHitPos.f_82480_, finalHitPos.f_82481_ + oZ, 3, 0, 0, 0, 0);

        // Played at the player's position with volume 0.5 and pitch 2.0, the same sound and
        // settings as the hold-begin sound.
        player.f_19853_.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5F, 2.0F);
    }

    @Override
    protected void doHoldBeginSound(SkillContext context) {
        context.getSource().as(ServerPlayer.class).ifPresent(player -> {
            player.f_19853_.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5F, 2.0F);
        });
    }

    @Override
    public void writeBits(BitBuffer bb) {
        // Write order must match readBits: parent data, then damage share, then range.
        super.writeBits(bb);
        Adapters.FLOAT.writeBits(this.percentAbilityPowerDealt, bb);
        Adapters.FLOAT.writeBits(this.range, bb);
    }

    @Override
    public void readBits(BitBuffer bb) {
        super.readBits(bb);
        // A value the adapter cannot read becomes 0, which zeroes damage or range.
        this.percentAbilityPowerDealt = Adapters.FLOAT.readBits(bb).orElse(0.0f);
        this.range = Adapters.FLOAT.readBits(bb).orElse(0.0f);
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(tag -> {
            // These keys must match the ones readNbt looks up.
            Adapters.FLOAT.writeNbt(this.percentAbilityPowerDealt).ifPresent(t -> tag.m_128365_("percentAbilityPowerDealt", t));
            Adapters.FLOAT.writeNbt(this.range).ifPresent(t -> tag.m_128365_("range", t));
            return tag;
        });
    }

    @Override
    public void readNbt(CompoundTag tag) {
        super.readNbt(tag);
        // Missing or unreadable keys fall back to 0.
        this.percentAbilityPowerDealt = Adapters.FLOAT.readNbt(tag.m_128423_("percentAbilityPowerDealt")).orElse(0.0f);
        this.range = Adapters.FLOAT.readNbt(tag.m_128423_("range")).orElse(0.0f);
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            // These keys must match the ones readJson looks up.
            Adapters.FLOAT.writeJson(this.percentAbilityPowerDealt).ifPresent(e -> json.add("percentAbilityPowerDealt", e));
            Adapters.FLOAT.writeJson(this.range).ifPresent(e -> json.add("range", e));
            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        // Absent JSON fields become 0, as with the NBT and bit-buffer reads.
        this.percentAbilityPowerDealt = Adapters.FLOAT.readJson(json.get("percentAbilityPowerDealt")).orElse(0.0f);
        this.range = Adapters.FLOAT.readJson(json.get("range")).orElse(0.0f);
    }
}
