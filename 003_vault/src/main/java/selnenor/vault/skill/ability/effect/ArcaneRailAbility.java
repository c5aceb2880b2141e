/*
 * Fires an instant beam from just below the casting player's eyes along their look direction,
 * damaging living entities in its path with a share of the player's ability power. The first block
 * in a 128-block reach sets the beam's length. A loop then walks that length, hitting one new
 * entity per step up to a pierce count taken from gear etchings. Afterwards a particle trail, an
 * impact burst and a sound are produced. The two damage percent bounds are carried through bit
 * buffers, NBT and JSON, always after the superclass's own data.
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
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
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

public class ArcaneRailAbility extends InstantManaAbility {

    /**
     * Bounds of the fraction of ability power dealt per hit; with min 0.5, max 1.5 and ability
     * power 20, each target takes between 10 and 30.
     */
    private float percentAbilityPowerDealtMin;
    private float percentAbilityPowerDealtMax;

    public ArcaneRailAbility(
            final int unlockLevel,
            final int learnPointCost,
            final int regretPointCost,
            final int cooldownTicks,
            final float manaCost,
            final float percentAbilityPowerDealtMin,
            final float percentAbilityPowerDealtMax
    ) {
        super(
                unlockLevel,
                learnPointCost,
                regretPointCost,
                cooldownTicks,
                manaCost
        );

        this.percentAbilityPowerDealtMin = percentAbilityPowerDealtMin;
        this.percentAbilityPowerDealtMax = percentAbilityPowerDealtMax;
    }

    /**
     * Leaves both percents at 0 until one of the read methods fills them.
     */
    public ArcaneRailAbility() {

    }

    public float getPercentAbilityPowerDealtMax() {
        return this.percentAbilityPowerDealtMax;
    }

    public float getPercentAbilityPowerDealtMin() {
        return this.percentAbilityPowerDealtMin;
    }

    @Override
    protected ActionResult doAction(SkillContext context) {
        // Only a server-player source fires the beam and starts the cooldown at once; any other
        // source fails.
        return context.getSource().as(ServerPlayer.class).map(player -> {
            this.fireBolt(player);
            return ActionResult.successCooldownImmediate();
        }).orElse(ActionResult.fail());
    }


    private void fireBolt(ServerPlayer player) {
        Vec3 start = player.m_146892_().m_82520_(0.0, -0.5, 0.0); // Start just below eye
        Vec3 look = player.m_20154_();
        Vec3 end = start.m_82549_(look.m_82490_(128.0)); // Max 128 blocks range
        Level level = player.f_19853_;
        // Raycasts against block outlines, ignoring fluids; a wall 20 blocks away cuts maxDist to
        // 20 and moves end there, bounding both the piercing loop and the particle trail.
        HitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double maxDist = 128.0;
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            maxDist = blockHit.m_82450_().m_82554_(start);
            end = blockHit.m_82450_();
        }
        // The first ARCANE_RAIL_SIZE etching's value scales the visuals (default 1); hitInflation
        // is clamped to at least 1, so a multiplier below 1 thins the particles but never the hit
        // box.
        float sizeMult = EtchingHelper.getEtchings(player, EtchingGearAttributes.ARCANE_RAIL_SIZE).stream().findFirst().map(inst -> inst.getValue()).orElse(1.0F);
        double hitInflation = Math.max(1.0, sizeMult);
        Predicate<Entity> predicate = e -> {
            return e instanceof LivingEntity
                    && e != player
                    && e.m_6087_()
                    && e.m_6084_()
                    && !(e instanceof PetEntity)
                    && !IPlayerAttackIgnore.isIgnoredByPlayerAttack(player, e);
        };
        // The first RAIL_PIERCE etching's value caps entity hits per cast, default 1; a value of 0
        // or less skips the loop and the impact burst lands at end.
        int hits = EtchingHelper.getEtchings(player, EtchingGearAttributes.RAIL_PIERCE).stream().findFirst().map(stack -> stack.getValue()).orElse(1);
        Vec3 currentStart = start;
        double remaining = maxDist;
        List<Entity> hitEntities = new ArrayList<>();
        Vec3 hitPos = end;
        // Each step recasts the block ray from currentStart over what remains, then picks an
        // entity within the inflated box along that segment, skipping entities already hit.
        for (int i = 0; i < hits; ++i) {
            if (remaining <= 0.0) break;
            HitResult blockCheck = level.m_45547_(new ClipContext(currentStart, currentStart.m_82549_(look.m_82490_(remaining)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
            double blockDist = remaining;
            if (blockCheck.m_6662_() != HitResult.Type.MISS) {
                blockDist = blockCheck.m_82450_().m_82554_(currentStart);
            }
            EntityHitResult entityHit = ProjectileUtil.m_37304_(level, player, currentStart, currentStart.m_82549_(look.m_82490_(blockDist)), new AABB(currentStart, currentStart.m_82549_(look.m_82490_(blockDist))).m_82400_(hitInflation), predicate.and(e -> !hitEntities.contains(e)));
            // With no entity left, the beam ends at the block or at full remaining range.
            if (entityHit == null) {
                hitPos = currentStart.m_82549_(look.m_82490_(blockDist));
                break;
            }
            LivingEntity target = (LivingEntity) entityHit.m_82443_();
            // The percent is rolled per target, so each pierced entity gets its own roll. Equal
            // min and max give that exact percent.
            float dmgPercent = percentAbilityPowerDealtMin + player.m_21187_().nextFloat() * (percentAbilityPowerDealtMax - percentAbilityPowerDealtMin);
            float damage = AbilityPowerHelper.getAbilityPower(player) * dmgPercent;
            boolean isPlayer = target instanceof ServerPlayer;
            boolean allowPvP = VaultUtils.getVault(player.f_19853_).map(VaultUtils::isPvPVault).orElse(false);
            // Reaching a player outside a PvP vault stops the whole beam without damage, and
            // hitPos stays at the previous hit.
            if (isPlayer && !allowPvP) {
                break;
            }
            // Damage is applied only when runIfNotSet finds neither flag set; the target is
            // recorded and the beam advances either way.
            ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_ARCANE_RAIL_ATTACKING.runIfNotSet(() -> target.m_6469_(DamageSource.m_19344_(player), damage)));
            hitEntities.add(target);
            hitPos = entityHit.m_82450_();
            // Advancing: with 30 remaining and a hit 12 away, 18 remain and the next segment
            // starts 0.1 past the hit so the same contact point is not found again; that 0.1 is
            // not taken off remaining.
            double travelled = hitPos.m_82554_(currentStart);
            remaining -= travelled;
            currentStart = hitPos.m_82549_(look.m_82490_(0.1));
        }
        Vec3 dir = look.m_82541_();
        // The cast holds because fireBolt is only reached for a ServerPlayer.
        ServerLevel serverLevel = (ServerLevel) level;
        // The trail always spans the full maxDist from the original start, however early piercing
        // stopped, one particle every 0.3 blocks, about 67 for 20 blocks, jittered by up to 0.1
        // times sizeMult on X and Z only.
        for (double d = 0.0; d < maxDist; d += 0.3) {
            Vec3 pos = start.m_82549_(dir.m_82490_(d));
            float range = 0.1f * sizeMult;
            float offsetX = player.m_21187_().nextFloat() * range * 2.0f - range;
            float offsetZ = player.m_21187_().nextFloat() * range * 2.0f - range;
            serverLevel.m_8767_(ModParticles.ARCANE_RAIL.get(), pos.f_82479_ + (double) offsetX, pos.f_82480_, pos.f_82481_ + (double) offsetZ, 1, 0.0, 0.0, 0.0, 0.0);
        }
        float range2 = 0.1f * sizeMult;
        float offsetX2 = player.m_21187_().nextFloat() * range2 * 2.0f - range2;
        float offsetZ2 = player.m_21187_().nextFloat() * range2 * 2.0f - range2;
        // Impact burst count is truncated from 4 times sizeMult, so 1.5 gives 6 particles.
        serverLevel.m_8767_(ModParticles.ARCANE_RAIL.get(), hitPos.f_82479_ + (double) offsetX2, hitPos.f_82480_, hitPos.f_82481_ + (double) offsetZ2, (int) (4.0f * sizeMult), 0.0, 0.0, 0.0, 0.0);
        // The sound plays at the caster's position, not at the impact point.
        player.f_19853_.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 0.5f, 2.0f);
    }


    @Override
    public void writeBits(BitBuffer buffer) {
        // Field order here must match readBits: superclass data first, then min, then max.
        super.writeBits(buffer);
        Adapters.FLOAT.writeBits(this.percentAbilityPowerDealtMin, buffer);
        Adapters.FLOAT.writeBits(this.percentAbilityPowerDealtMax, buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);

        // A value the adapter cannot read falls back to 0.
        this.percentAbilityPowerDealtMin = Adapters.FLOAT.readBits(buffer).orElse(0f);
        this.percentAbilityPowerDealtMax = Adapters.FLOAT.readBits(buffer).orElse(0f);
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(tag -> {
            // These keys must match the ones readNbt looks up.
            Adapters.FLOAT.writeNbt(this.percentAbilityPowerDealtMin).ifPresent(t -> tag.m_128365_("percentAbilityPowerDealtMin", t));
            Adapters.FLOAT.writeNbt(this.percentAbilityPowerDealtMax).ifPresent(t -> tag.m_128365_("percentAbilityPowerDealtMax", t));

            return tag;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        this.percentAbilityPowerDealtMin = Adapters.FLOAT.readNbt(nbt.m_128423_("percentAbilityPowerDealtMin")).orElse(0f);
        this.percentAbilityPowerDealtMax = Adapters.FLOAT.readNbt(nbt.m_128423_("percentAbilityPowerDealtMax")).orElse(0f);
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            // These keys must match the ones readJson looks up.
            Adapters.FLOAT.writeJson(this.percentAbilityPowerDealtMin).ifPresent(e -> json.add("percentAbilityPowerDealtMin", e));
            Adapters.FLOAT.writeJson(this.percentAbilityPowerDealtMax).ifPresent(e -> json.add("percentAbilityPowerDealtMax", e));

            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        // An absent key leaves that bound at 0.
        this.percentAbilityPowerDealtMin = Adapters.FLOAT.readJson(json.get("percentAbilityPowerDealtMin")).orElse(0f);
        this.percentAbilityPowerDealtMax = Adapters.FLOAT.readJson(json.get("percentAbilityPowerDealtMax")).orElse(0f);
    }
}
