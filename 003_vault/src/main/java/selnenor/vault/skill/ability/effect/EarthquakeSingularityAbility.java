/*
 * A variant of the earthquake ability whose explosion damages targets by distance from the impact
 * point and draws them horizontally toward it. Its pull strength is stored after all parent data
 * in each serial form. Each shock from the parent's scheduling lands here through
 * triggerExplosion. Skipping invulnerable targets, it applies scaled damage and a pull to each
 * target, can break chests when an etching is present, then plays a sound and spawns particles
 * when the level is a ServerLevel.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class EarthquakeSingularityAbility extends EarthquakeAbility {
    /**
     * Horizontal pull speed at the radius edge. It falls back to 0 when missing from NBT or JSON,
     * which means no pull.
     */
    private float pullStrength;

    public EarthquakeSingularityAbility(
        int unlockLevel,
        int learnPointCost,
        int regretPointCost,
        int cooldownTicks,
        float manaCost,
        float radius,
        float percentAttackDamageDealt,
        float knockbackStrengthMultiplier,
        int delayTicks,
        int shockCount,
        int shockIntervalTicks,
        float blockDestructionChance,
        float blockReplacementChance,
        float pullStrength
    ) {
        super(
            unlockLevel,
            learnPointCost,
            regretPointCost,
            cooldownTicks,
            manaCost,
            radius,
            percentAttackDamageDealt,
            knockbackStrengthMultiplier,
            delayTicks,
            shockCount,
            shockIntervalTicks,
            blockDestructionChance,
            blockReplacementChance
        );
        this.pullStrength = pullStrength;
    }

    public EarthquakeSingularityAbility() {
    }

    public float getPullStrength() {
        return this.pullStrength;
    }

    @Override
    public void triggerExplosion(ServerPlayer player, Vec3 pos, boolean extra) {
        List<LivingEntity> targetEntities = this.getTargetEntities(player.f_19853_, player, pos);
        float attackDamage = this.getAttackDamage(player);
        DamageSource damageSource = DamageSource.m_19344_(player);
        float radius = this.getRadius(player);

        for (LivingEntity entity : targetEntities) {
            if (!entity.m_6673_(damageSource)) {
                // Scales damage by the straight-line distance from pos to the entity, using the
                // parent's damage modifier.
                float distanceModifier = getDamageModifier(radius, (float)Math.sqrt(entity.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_)));
                // Damage is applied only through runIfNotSet on both flags, nested in this order;
                // the pull below runs either way.
                ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> entity.m_6469_(damageSource, attackDamage * distanceModifier)));
                this.pullEntity(entity, pos, radius);
            }
        }

        // Only the first chest-loot etching is used, and its value is passed to breakChests.
        EtchingHelper.getEtchings(player, EtchingGearAttributes.EARTHQUAKE_CHEST_LOOT)
            .stream()
            .findFirst()
            .ifPresent(stack -> this.breakChests(player, pos, radius, stack.getValue()));
        player.f_19853_.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12377_, SoundSource.BLOCKS, 0.8F, 0.7F);
        if (player.f_19853_ instanceof ServerLevel world) {
            this.showExplosionParticles(world, pos, radius, false);
            // The particle count grows with the radius but never drops below 12. Radius 6 gives
            // 18, spread over 35% of the radius on both horizontal axes.
            world.m_8767_(
                ParticleTypes.f_123789_,
                pos.f_82479_,
                pos.f_82480_ + 0.2F,
                pos.f_82481_,
                Math.max(12, (int)(radius * 3.0F)),
                radius * 0.35,
                0.15,
                radius * 0.35,
                0.02
            );
            world.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Pulls along the horizontal direction only; Y comes from the fixed 0.04 lift.
     */
    private void pullEntity(LivingEntity entity, Vec3 pos, float radius) {
        Vec3 toCenter = pos.m_82546_(entity.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        double distance = toCenter.m_82553_();
        // Skips entities already at the centre, where normalising a near-zero vector would give no
        // usable direction.
        if (!(distance < 0.001)) {
            // Pull fraction is distance over radius, clamped to 0.25..1 with the radius floored at
            // 1. Radius 6 at distance 3 gives 0.5; at distance 1 it clamps to 0.25. With
            // pullStrength 0.8 those give pushes of 0.4 and 0.2.
            float distanceFactor = Mth.m_14036_((float)(distance / Math.max(1.0F, radius)), 0.25F, 1.0F);
            Vec3 pull = toCenter.m_82541_().m_82490_(this.pullStrength * distanceFactor);
            entity.m_5997_(pull.f_82479_, 0.04, pull.f_82481_);
            // Marks the entity so its changed velocity is sent to clients.
            entity.f_19864_ = true;
        }
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        // Written after every parent field; readBits must read it in the same position.
        Adapters.FLOAT.writeBits(this.pullStrength, buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        this.pullStrength = Adapters.FLOAT.readBits(buffer).orElseThrow();
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(nbt -> {
            Adapters.FLOAT.writeNbt(this.pullStrength).ifPresent(b -> nbt.m_128365_("pullStrength", b));
            return nbt;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        // A missing key gives 0, which turns the pull off while damage still applies.
        this.pullStrength = Adapters.FLOAT.readNbt(nbt.m_128423_("pullStrength")).orElse(0.0F);
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            Adapters.FLOAT.writeJson(this.pullStrength).ifPresent(element -> json.add("pullStrength", element));
            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        this.pullStrength = Adapters.FLOAT.readJson(json.get("pullStrength")).orElse(0.0F);
    }
}
