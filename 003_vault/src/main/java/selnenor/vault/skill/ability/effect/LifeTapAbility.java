/*
 * Implements an instant ability that spends a share of a ServerPlayer's current health and deals
 * damage, scaled by that amount, to living entities found around the cast position. doAction works
 * out the drain and the base damage once and writes back a health value of at least 1. It then
 * walks the list from getTargetEntities, scaling each hit by getDamageModifier on the target's
 * distance to the player, with the radius taken from getRadius. Kills feed an optional lucky-hit
 * etching effect. The three settings travel through bit buffers, NBT and JSON, each after the
 * superclass data.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.math.Vector3f;

import selnenor.vault.client.particles.SphericalParticleOptions;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.event.EtchingEvents;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModParticles;
import selnenor.vault.init.ModSounds;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.ability.effect.spi.core.InstantAbility;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.util.AABBHelper;
import selnenor.vault.util.calc.AreaOfEffectHelper;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;

@Mod.EventBusSubscriber(modid = "the_vault", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LifeTapAbility
extends InstantAbility {
    /**
     * Base radius before AreaOfEffectHelper adjusts it in getRadius; the adjusted value sizes the
     * search box, the distance bands and the particle sphere.
     */
    private float radius;
    /**
     * Fraction of current health drained per cast, e.g. 0.25 with 20 health drains 5.
     */
    private float percentHealthDrained;
    /**
     * Damage per drained health point, before the first LIFE_TAP_EXTRA_DAMAGE etching value is
     * added to it.
     */
    private double damagePerHealth;

    public LifeTapAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float radius, float percentHealthDrained, double damagePerHealth) {
        super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks);
        this.radius = radius;
        this.percentHealthDrained = percentHealthDrained;
        this.damagePerHealth = damagePerHealth;
    }

    /**
     * Leaves every setting at zero until readBits, readNbt or readJson fills it in.
     */
    public LifeTapAbility() {
    }

    public float getPercentHealthDrained() {
        return this.percentHealthDrained;
    }

    public double getDamagePerHealth() {
        return this.damagePerHealth;
    }

    @Override
    protected Ability.ActionResult doAction(SkillContext context) {
        // Only a ServerPlayer source can cast; any other source returns fail without touching
        // health or targets.
        return context.getSource().as(ServerPlayer.class).map(player -> {
        // The context position, when present, centres the target search; otherwise the value of
        // player.m_20182_() is used.
        Vec3 pos = context.getSource().getPos().orElse(player.m_20182_());
        List<LivingEntity> targets = this.getTargetEntities(player.f_19853_, player, pos);
        DamageSource damageSource = DamageSource.m_19344_(player);
        float currentHealth = player.m_21223_();
        float drain = currentHealth * this.getPercentHealthDrained();
        // Only the first LIFE_TAP_EXTRA_DAMAGE etching counts, and its value is 0 when there is
        // none.
        int extra = EtchingHelper.getEtchings(player, EtchingGearAttributes.LIFE_TAP_EXTRA_DAMAGE).stream().findFirst().map(s -> s.getValue()).orElse(0);
        // Worked example: 20 health at 0.25 drains 5; with damagePerHealth 2 and extra 1, damage
        // is 5 * 3 = 15.
        float damage = (float)((double)drain * (this.getDamagePerHealth() + (double)extra));
        // Clamped at 1, so 1.5 health with 0.75 drained gives 1 rather than 0.75, while damage
        // still uses the full 0.75 drain.
        float newHealth = Math.max(1.0f, currentHealth - drain);
        player.m_21153_(newHealth);
        int kills = 0;
        for (LivingEntity entity : targets) {
            // Entities for which m_6673_ returns true for this damage source are skipped, so they
            // are neither hit nor counted as kills.
            if (entity.m_6673_(damageSource)) continue;
            // Distance is measured from the player, not from pos, so a cast centred elsewhere
            // falls into bands by distance to the caster.
            float modifier = this.getDamageModifier(this.getRadius(player), player.m_20270_(entity));
            // finalDamage is an effectively final copy so the lambda below can capture it.
            float finalDamage = damage * modifier;
            ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> entity.m_6469_(damageSource, finalDamage));
            // A target counts as a kill only when m_21224_ is true right after the hit.
            if (!entity.m_21224_()) continue;
            ++kills;
        }
        player.m_183503_().m_8767_(new SphericalParticleOptions((ParticleType)ModParticles.IMPLODE.get(), this.getRadius(player), new Vector3f(1.0f, 0.0f, 0.0f)), player.m_20185_(), player.m_20186_(), player.m_20189_(), 400, 0.0, 0.0, 0.0, 0.0);
        player.f_19853_.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), ModSounds.LIFE_TAP, SoundSource.PLAYERS, 0.2f, 0.2f);
        player.m_6330_(ModSounds.LIFE_TAP, SoundSource.PLAYERS, 0.2f, 0.2f);
        // With no kills the lucky-hit etching is never looked up.
        if (kills > 0) {
            int finalKills = kills;
            EtchingHelper.getEtchings(player, EtchingGearAttributes.LIFE_TAP_LUCKY_HIT).stream().findFirst().ifPresent(stack -> {
                // Chance grows linearly with kills: a per-kill value of 0.1 and 3 kills give 0.3;
                // the pair's second value is passed to addTo unchanged.
                float chance = ((Float)((Pair)stack.getValue()).getFirst()).floatValue() * (float)finalKills;
                EtchingEvents.LifeTapLuckyHitEffect.addTo(player, chance, (Integer)((Pair)stack.getValue()).getSecond());
            });
        }
        return Ability.ActionResult.successCooldownImmediate();
    }).orElse(Ability.ActionResult.fail());
    }

    // Damage falls off in five equal distance bands out to the radius.
    protected float getDamageModifier(float radius, float dist) {
        // Worked example with radius 10: the bands are 2 wide, so distance 1 gives 1.0, 3 gives
        // 0.8 and 9 gives 0.2.
        if (dist >= 0.0f && dist < radius / 5.0f * 1.0f) {
            return 1.0f;
        }
        if (dist >= radius / 5.0f * 1.0f && dist < radius / 5.0f * 2.0f) {
            return 0.8f;
        }
        if (dist >= radius / 5.0f * 2.0f && dist < radius / 5.0f * 3.0f) {
            return 0.6f;
        }
        if (dist >= radius / 5.0f * 3.0f && dist < radius / 5.0f * 4.0f) {
            return 0.4f;
        }
        // Distances at or beyond the radius also get 0.2.
        if (dist >= radius / 5.0f * 4.0f) {
            return 0.2f;
        }
        // Reached only by a negative or NaN distance, which also gets the lowest modifier.
        return 0.2f;
    }

    public float getUnmodifiedRadius() {
        return this.radius;
    }

    /**
     * Only living attackers get the AreaOfEffectHelper adjustment; any other entity uses the
     * stored radius.
     */
    public float getRadius(Entity attacker) {
        float realRadius = this.getUnmodifiedRadius();
        if (attacker instanceof LivingEntity) {
            LivingEntity livingEntity = (LivingEntity)attacker;
            realRadius = AreaOfEffectHelper.adjustAreaOfEffect(livingEntity, this, realRadius);
        }
        return realRadius;
    }

    @NotNull
    protected List<LivingEntity> getTargetEntities(Level world, LivingEntity attacker, Vec3 pos) {
        float radius = this.getRadius(attacker);
        return world.m_45971_(LivingEntity.class, TargetingConditions.m_148352_().m_26883_((double)radius).m_26888_(target -> {
            // Players are valid targets only inside a vault that isPvPVault reports; outside any
            // vault pvp stays false.
            boolean pvp = attacker instanceof ServerPlayer && VaultUtils.getVault(((ServerPlayer)attacker).f_19853_).map(VaultUtils::isPvPVault).orElse(false);
            // Pets and entities excluded by IPlayerAttackIgnore are never targeted, even in PvP.
            return (pvp || !(target instanceof Player)) && !(target instanceof PetEntity) && !IPlayerAttackIgnore.isIgnoredByPlayerAttack(attacker, target);
        }), attacker, AABBHelper.create(pos, radius));
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        // Field order here must match readBits: superclass data, then radius,
        // percentHealthDrained, damagePerHealth.
        super.writeBits(buffer);
        Adapters.FLOAT.writeBits(Float.valueOf(this.radius), buffer);
        Adapters.FLOAT.writeBits(Float.valueOf(this.percentHealthDrained), buffer);
        Adapters.DOUBLE.writeBits(this.damagePerHealth, buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        // A missing value throws here, while the NBT and JSON readers fall back to 0.
        this.radius = Adapters.FLOAT.readBits(buffer).orElseThrow();
        this.percentHealthDrained = Adapters.FLOAT.readBits(buffer).orElseThrow();
        this.damagePerHealth = Adapters.DOUBLE.readBits(buffer).orElseThrow();
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        // When the superclass writes nothing, none of the three fields are written either.
        return super.writeNbt().map(nbt -> {
            Adapters.FLOAT.writeNbt(Float.valueOf(this.radius)).ifPresent(tag -> nbt.m_128365_("radius", tag));
            Adapters.FLOAT.writeNbt(Float.valueOf(this.percentHealthDrained)).ifPresent(tag -> nbt.m_128365_("percentHealthDrained", tag));
            Adapters.DOUBLE.writeNbt(this.damagePerHealth).ifPresent(tag -> nbt.m_128365_("damagePerHealth", tag));
            return nbt;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        // A missing key reads as 0, which gives a zero radius, no drain and no damage.
        this.radius = Adapters.FLOAT.readNbt(nbt.m_128423_("radius")).orElse(Float.valueOf(0.0f)).floatValue();
        this.percentHealthDrained = Adapters.FLOAT.readNbt(nbt.m_128423_("percentHealthDrained")).orElse(Float.valueOf(0.0f)).floatValue();
        this.damagePerHealth = Adapters.DOUBLE.readNbt(nbt.m_128423_("damagePerHealth")).orElse(0.0);
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            // Uses the same keys as the NBT form.
            Adapters.FLOAT.writeJson(Float.valueOf(this.radius)).ifPresent(element -> json.add("radius", element));
            Adapters.FLOAT.writeJson(Float.valueOf(this.percentHealthDrained)).ifPresent(element -> json.add("percentHealthDrained", element));
            Adapters.DOUBLE.writeJson(this.damagePerHealth).ifPresent(element -> json.add("damagePerHealth", element));
            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        // As in readNbt, absent keys default to 0.
        this.radius = Adapters.FLOAT.readJson(json.get("radius")).orElse(Float.valueOf(0.0f)).floatValue();
        this.percentHealthDrained = Adapters.FLOAT.readJson(json.get("percentHealthDrained")).orElse(Float.valueOf(0.0f)).floatValue();
        this.damagePerHealth = Adapters.DOUBLE.readJson(json.get("damagePerHealth")).orElse(0.0);
    }
}
