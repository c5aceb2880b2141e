/*
 * Implements a chain-lightning ability that spawns LightningOrbEntity projectiles from a
 * ServerPlayer caster, adding orb duration, speed and hit radius to the
 * AbstractChainLightningAbility settings. doAction fails when an ability suppressor is near.
 * Otherwise it sums the size etchings into a multiplier and spawns either one orb or, with a
 * triple-damage etching, three half-size orbs with reduced damage. Each orb's radius passes
 * through AreaOfEffectHelper. The three extra fields are serialized after the superclass data, and
 * every reader falls back to 40 ticks, 0.2 speed and 1.0 radius when a value is absent.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.block.entity.AbilitySuppressorTileEntity;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.entity.entity.LightningOrbEntity;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.skill.ability.effect.spi.AbstractChainLightningAbility;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.util.calc.AreaOfEffectHelper;
import selnenor.vault.util.calc.EffectDurationHelper;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class LightningOrbsAbility extends AbstractChainLightningAbility {
    /**
     * Used only when hitRadius is zero or negative, such as after the no-arg constructor.
     */
    private static final float DEFAULT_HIT_RADIUS = 1.1f;

    private int durationTicks;
    private float orbSpeed;
    private float hitRadius;

    public LightningOrbsAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, float percentAbilityPowerDealtMin, float percentAbilityPowerDealtMax, float throwPower, float distance, float chainRange, int durationTicks, float orbSpeed, float hitRadius) {
        super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost, percentAbilityPowerDealtMin, percentAbilityPowerDealtMax, throwPower, distance, chainRange);
        this.durationTicks = durationTicks;
        this.orbSpeed = orbSpeed;
        this.hitRadius = hitRadius;
    }

    /**
     * All three fields stay zero until one of the read methods fills them.
     */
    public LightningOrbsAbility() {}

    public float getOrbSpeed() {
        return orbSpeed;
    }

    /**
     * Unlike getUnmodifiedDurationTicks, this passes the stored ticks through EffectDurationHelper
     * for the given entity.
     */
    public int getDurationTicks(LivingEntity player) {
        return EffectDurationHelper.adjustEffectDurationFloor(player, getUnmodifiedDurationTicks());
    }

    public int getUnmodifiedDurationTicks() {
        return durationTicks;
    }

    public float getHitRadius() {
        return hitRadius > 0f ? hitRadius : DEFAULT_HIT_RADIUS;
    }

    /**
     * Returns the raw value, which may be 0 even when getHitRadius reports 1.1.
     */
    public float getUnmodifiedHitRadius() {
        return hitRadius;
    }

    @Override
    protected Ability.ActionResult doAction(SkillContext context) {
        return context.getSource().as(ServerPlayer.class).map(player -> {
            // The suppressor check runs before any etching lookup or spawn, and the player gets a
            // red message.
            if (AbilitySuppressorTileEntity.hasAbilitySuppressorAround(player)) {
                player.m_5661_(new TextComponent("Ability Suppressor nearby").m_130940_(ChatFormatting.RED), true);
                return Ability.ActionResult.fail();
            }

            // Every size etching is added: two at 0.2 and 0.3 give 1.5, and none gives 1.
            float sizeMult = 1f + EtchingHelper.getEtchings(player, EtchingGearAttributes.LIGHTNING_ORB_SIZE).stream()
                    .map(VaultGearAttributeInstance::getValue).reduce(0f, Float::sum);

            // Only the first triple-damage etching is used.
            Optional<VaultGearAttributeInstance<Float>> triple = EtchingHelper.getEtchings(player, EtchingGearAttributes.LIGHTNING_ORB_TRIPLE_DAMAGE).stream().findFirst();
            if (triple.isPresent()) {
                // The etching value is a reduction: 0.4 leaves each orb at 0.6 of its damage.
                float damageMult = 1f - triple.get().getValue();

                // Three half-size orbs side by side, spread along the player's right vector
                Vec3 right = player.m_20154_().m_82537_(new Vec3(0, 1, 0)).m_82541_();
                for (int i = -1; i <= 1; i++) {
                    LightningOrbEntity orb = new LightningOrbEntity(player.f_19853_, player, this);
                    orb.multiplyDamage(damageMult);
                    // Worked example: default radius 1.1 and sizeMult 1.5 give 0.825 before the
                    // area adjustment.
                    orb.setRadius(AreaOfEffectHelper.adjustAreaOfEffect(player, this, getHitRadius() * sizeMult * 0.5f));

                    // setRadius must run first, since the offset uses the orb's final radius; i of
                    // -1, 0, 1 moves the orbs by one diameter each, so the side orbs touch the
                    // middle one.
                    Vec3 offset = right.m_82490_(i * orb.getRadius() * 2);
                    // Only x and z shift; the height stays where the constructor placed the orb.
                    orb.m_6027_(orb.m_20185_() + offset.f_82479_, orb.m_20186_(), orb.m_20189_() + offset.f_82481_);

                    player.f_19853_.m_7967_(orb);
                }
            } else {
                LightningOrbEntity orb = new LightningOrbEntity(player.f_19853_, player, this);
                // A single orb keeps the full size, with no damage change.
                orb.setRadius(AreaOfEffectHelper.adjustAreaOfEffect(player, this, getHitRadius() * sizeMult));
                player.f_19853_.m_7967_(orb);
            }

            return Ability.ActionResult.successCooldownImmediate();
        }).orElse(Ability.ActionResult.fail());
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        // Bits use INT_SEGMENTED_7 while NBT and JSON use INT; the order must match readBits.
        Adapters.INT_SEGMENTED_7.writeBits(durationTicks, buffer);
        Adapters.FLOAT.writeBits(orbSpeed, buffer);
        Adapters.FLOAT.writeBits(hitRadius, buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        // Missing values fall back to 20 * 2 = 40 ticks, speed 0.2 and radius 1.0, the same
        // defaults as the NBT and JSON readers.
        this.durationTicks = Adapters.INT_SEGMENTED_7.readBits(buffer).orElse(20 * 2);
        this.orbSpeed = Adapters.FLOAT.readBits(buffer).orElse(0.2f);
        this.hitRadius = Adapters.FLOAT.readBits(buffer).orElse(1.0f);
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map((tag) -> {
            // Keys here match those read in readNbt.
            Adapters.INT.writeNbt(durationTicks).ifPresent((t) -> tag.m_128365_("durationTicks", t));
            Adapters.FLOAT.writeNbt(orbSpeed).ifPresent((t) -> tag.m_128365_("orbSpeed", t));
            Adapters.FLOAT.writeNbt(hitRadius).ifPresent((t) -> tag.m_128365_("hitRadius", t));
            return tag;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        this.durationTicks = Adapters.INT.readNbt(nbt.m_128423_("durationTicks")).orElse(20 * 2);
        this.orbSpeed = Adapters.FLOAT.readNbt(nbt.m_128423_("orbSpeed")).orElse(0.2f);
        this.hitRadius = Adapters.FLOAT.readNbt(nbt.m_128423_("hitRadius")).orElse(1.0f);
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map((json) -> {
            // Same keys as the NBT form, so both formats describe the ability the same way.
            Adapters.INT.writeJson(durationTicks).ifPresent((e) -> json.add("durationTicks", e));
            Adapters.FLOAT.writeJson(orbSpeed).ifPresent((e) -> json.add("orbSpeed", e));
            Adapters.FLOAT.writeJson(hitRadius).ifPresent((e) -> json.add("hitRadius", e));
            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        this.durationTicks = Adapters.INT.readJson(json.get("durationTicks")).orElse(20 * 2);
        this.orbSpeed = Adapters.FLOAT.readJson(json.get("orbSpeed")).orElse(0.2f);
        this.hitRadius = Adapters.FLOAT.readJson(json.get("hitRadius")).orElse(1.0f);
    }
}
