/*
 * Runs a ground-shock ability for a server player: one immediate shock, any further shocks on a
 * fixed tick interval through ServerScheduler, and an optional extra shock when the player's gear
 * carries a recast-delay etching. Each shock calls the parent's triggerExplosion and then sends a
 * ripple message to clients tracking the chunk at the impact point. Two private helpers build
 * preview and build-up effects (dust rings, block particles, entity nudges, rumble sounds). The
 * three shock-timing fields go through bit, NBT and JSON serialisation, always after the parent's
 * data, with the same fallbacks as the short constructor.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;
import com.mojang.math.Vector3f;

import selnenor.vault.block.entity.AbilitySuppressorTileEntity;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ClientboundEarthquakeRippleMessage;
import selnenor.vault.skill.ability.effect.spi.AbstractEarthquakeAbility;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.util.ServerScheduler;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class EarthquakeAbility extends AbstractEarthquakeAbility {
    /**
     * Set by the constructors and carried through every serial form; falls back to 0 when absent
     * from NBT or JSON.
     */
    private int delayTicks;
    /**
     * Number of shocks per cast; doAction treats anything below 1 as 1.
     */
    private int shockCount;
    /**
     * Ticks between consecutive shocks; doAction treats anything below 1 as 1.
     */
    private int shockIntervalTicks;

    /**
     * Single-shock form: shockCount 1 and shockIntervalTicks 40, the same values readNbt and
     * readJson fall back to.
     */
    public EarthquakeAbility(
        int unlockLevel,
        int learnPointCost,
        int regretPointCost,
        int cooldownTicks,
        float manaCost,
        float radius,
        float percentAttackDamageDealt,
        float knockbackStrengthMultiplier,
        int delayTicks,
        float blockDestructionChance,
        float blockReplacementChance
    ) {
        super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost, radius, percentAttackDamageDealt, knockbackStrengthMultiplier, blockDestructionChance, blockReplacementChance);
        this.delayTicks = delayTicks;
        this.shockCount = 1;
        this.shockIntervalTicks = 40;
    }

    public EarthquakeAbility(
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
        float blockReplacementChance
    ) {
        super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost, radius, percentAttackDamageDealt, knockbackStrengthMultiplier, blockDestructionChance, blockReplacementChance);
        this.delayTicks = delayTicks;
        this.shockCount = shockCount;
        this.shockIntervalTicks = shockIntervalTicks;
    }

    /**
     * Leaves the three local fields at 0 until readBits, readNbt or readJson fills them.
     */
    public EarthquakeAbility() {
    }

    public int getDelayTicks() {
        return this.delayTicks;
    }

    public int getShockCount() {
        return this.shockCount;
    }

    public int getShockIntervalTicks() {
        return this.shockIntervalTicks;
    }

    /**
     * Only a ServerPlayer source can cast; any other source gets fail() from the trailing orElse.
     * The cast is refused near an ability suppressor. Otherwise the first shock fires at once and
     * the rest are queued on the scheduler. An etching can add one more reduced shock. The
     * cooldown is then pushed back to cover the whole sequence.
     */
    @Override
    protected Ability.ActionResult doAction(SkillContext context) {
        return context.getSource().as(ServerPlayer.class)
            .map(player -> {
                if (AbilitySuppressorTileEntity.hasAbilitySuppressorAround(player)) {
                    // The true flag shows the red text as an action-bar overlay instead of a chat
                    // line.
                    player.m_5661_(new TextComponent("Ability Suppressor nearby").m_130940_(ChatFormatting.RED), true);
                    return Ability.ActionResult.fail();
                } else {
                    // Every shock uses this one position, so a player who moves after casting does
                    // not shift later shocks; it falls back to the player's own position when the
                    // source has none.
                    Vec3 finalPos = context.getSource().getPos().orElse(player.m_20182_());
                    int shocks = Math.max(1, this.shockCount);
                    int intervalTicks = Math.max(1, this.shockIntervalTicks);
                    // Shock index 0 fires synchronously in the cast tick with full effect.
                    this.triggerShock(player, finalPos, 0, true);

                    for (int i = 1; i < shocks; i++) {
                        // Copies i into an effectively final local so each scheduled lambda keeps
                        // its own index. Example: shocks 3, interval 40 queues index 1 at 40 ticks
                        // and index 2 at 80 ticks.
                        int shockIndex = i;
                        ServerScheduler.INSTANCE.schedule(i * intervalTicks, () -> this.triggerShock(player, finalPos, shockIndex, true));
                    }

                    // Only the first matching etching counts, even if the player carries several.
                    EtchingHelper.getEtchings(player, EtchingGearAttributes.EARTHQUAKE_RECAST_DELAY)
                        .stream()
                        .findFirst()
                        .ifPresent(
                            stack -> {
                                // The etching's value is the delay in ticks. The extra shock takes
                                // index shocks, one past the last regular shock, and runs with
                                // fullEffect false.
                                ServerScheduler.INSTANCE.schedule(stack.getValue(), () -> this.triggerShock(player, finalPos, shocks, false));
                            }
                        );
                    // Reads the raw fields, not the clamped locals: shockCount 3 and interval 40
                    // delay the cooldown by 120 ticks.
                    return Ability.ActionResult.successCooldownDelayed(this.shockIntervalTicks * this.shockCount);
                }
            })
            .orElse(Ability.ActionResult.fail());
    }

    /**
     * Order matters: the explosion runs first. The client ripple is sent only when the player's
     * level is a ServerLevel.
     */
    private void triggerShock(ServerPlayer player, Vec3 pos, int shockIndex, boolean fullEffect) {
        this.triggerExplosion(player, pos, fullEffect);
        if (player.f_19853_ instanceof ServerLevel world) {
            float radius = this.getRadius(player);
            // The message carries radius, index and direction, and goes only to clients tracking
            // the chunk that contains pos.
            ModNetwork.sendTrackingChunk(new ClientboundEarthquakeRippleMessage(pos, radius, shockIndex, this.isRippleInward()), world.m_46745_(new BlockPos(pos)));
        }
    }

    /**
     * Hook for subclasses to reverse the ripple; this class returns false for every shock it
     * sends.
     */
    protected boolean isRippleInward() {
        return false;
    }

    /**
     * Draws a dust ring on the radius edge, then one block particle on every non-air block whose
     * centre lies within the radius on the same Y layer as pos.
     */
    private void showPreviewParticles(ServerLevel world, Vec3 pos, float radius) {
        // Eight points per block of radius, capped at 60. Radius 5 gives 40 points, 2π/40 ≈ 0.157
        // rad apart; radius 10 would give 80 and is capped to 60. Below radius 0.125 the count is
        // 0, so the loop never runs.
        int particlesPerCircle = Math.min(60, (int)(radius * 8.0F));
        float angleStep = (float) (Math.PI * 2 / particlesPerCircle);

        for (int i = 0; i < particlesPerCircle; i++) {
            float angle = i * angleStep;
            double x = pos.f_82479_ + radius * Math.cos(angle);
            double z = pos.f_82481_ + radius * Math.sin(angle);
            world.m_8767_(new DustParticleOptions(new Vector3f(0.8F, 0.6F, 0.3F), 1.0F), x, pos.f_82480_ + 0.1, z, 1, 0.0, 0.0, 0.0, 0.0);
        }

        // Scans a square of half-width ceil(radius), at least 1; radius 2.3 scans −3..3 on both
        // axes, and the distance test trims it to a disc.
        int radiusInt = Math.max(1, (int)Math.ceil(radius));
        BlockPos center = new BlockPos(pos);

        for (int x = -radiusInt; x <= radiusInt; x++) {
            for (int z = -radiusInt; z <= radiusInt; z++) {
                BlockPos blockPos = center.m_142082_(x, 0, z);
                // Both positions share a Y, so this is the horizontal distance between block
                // positions.
                double distance = Math.sqrt(blockPos.m_123331_(center));
                if (distance <= radius) {
                    BlockState state = world.m_8055_(blockPos);
                    if (!state.m_60795_()) {
                        world.m_8767_(
                            new BlockParticleOption(ParticleTypes.f_123794_, state), blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.1, blockPos.m_123343_() + 0.5, 1, 0.0, 0.0, 0.0, 0.0
                        );
                    }
                }
            }
        }
    }

    /**
     * intensity scales every random chance, particle spread, nudge strength and sound volume. With
     * intensity near 0 almost nothing happens, and the second rumble sound needs intensity above
     * 0.7.
     */
    private void showBuildupParticles(ServerLevel world, Vec3 pos, float radius, float intensity) {
        // Particle samples grow with area. Radius 4 at intensity 0.5 gives 4·4·3·0.5 = 24 samples.
        int particleCount = (int)(radius * radius * 3.0F * intensity);
        float maxOffset = 0.4F * intensity;
        List<LivingEntity> entities = world.m_45976_(LivingEntity.class, this.createEffectAABB(pos, radius));
        // Players are only nudged inside a PvP vault; outside any vault the Optional is empty and
        // players are skipped.
        boolean allowPlayers = VaultUtils.getVault(world).map(VaultUtils::isPvPVault).orElse(false);

        for (LivingEntity entity : entities) {
            if (!allowPlayers && entity instanceof Player) {
                continue;
            }

            // Each entity has a 0.3·intensity chance of an upward push of 0.35·intensity. Its
            // horizontal jitter lies within ±maxOffset/2, so at intensity 1 the jitter is ±0.2.
            if (world.f_46441_.nextFloat() < 0.3F * intensity) {
                double offsetX = (world.f_46441_.nextDouble() - 0.5) * maxOffset;
                double offsetZ = (world.f_46441_.nextDouble() - 0.5) * maxOffset;
                entity.m_5997_(offsetX, 0.35 * intensity, offsetZ);
            }
        }

        for (int i = 0; i < particleCount; i++) {
            // Distance is uniform along the radius rather than over the area, so samples crowd
            // toward the centre.
            double distance = world.f_46441_.nextDouble() * radius;
            double angle = world.f_46441_.nextDouble() * 2.0 * Math.PI;
            double x = pos.f_82479_ + distance * Math.cos(angle);
            double z = pos.f_82481_ + distance * Math.sin(angle);
            BlockPos blockPos = new BlockPos(x, pos.f_82480_ - 1.0, z);

            // Walks down from one block below pos until a block fails both checks. Reaching the
            // world's minimum build height ends the walk and skips the sample.
            while (blockPos.m_123342_() > world.m_141937_() && (world.m_46859_(blockPos) || world.m_45752_(world.m_8055_(blockPos), blockPos, CollisionContext.m_82749_()))) {
                blockPos = blockPos.m_7495_();
            }

            if (blockPos.m_123342_() > world.m_141937_()) {
                BlockState blockState = world.m_8055_(blockPos);
                if (!blockState.m_60795_()) {
                    double offsetX = (world.f_46441_.nextDouble() - 0.5) * maxOffset;
                    double offsetZ = (world.f_46441_.nextDouble() - 0.5) * maxOffset;
                    // Dust is likelier near the centre. At distance 3 of radius 4 the chance is
                    // 0.25, then multiplied by intensity.
                    float dustChance = 1.0F - (float)(distance / radius);
                    if (world.f_46441_.nextFloat() < dustChance * intensity) {
                        world.m_8767_(
                            new DustParticleOptions(new Vector3f(0.6F, 0.5F, 0.4F), 0.8F),
                            x + offsetX,
                            blockPos.m_123342_() + 0.5,
                            z + offsetZ,
                            1,
                            0.0,
                            0.05,
                            0.0,
                            0.01
                        );
                    }

                    // A rare 1%·intensity level event for the block state; otherwise there is an
                    // even chance of a five-particle block burst.
                    if (world.f_46441_.nextFloat() < 0.01F * intensity) {
                        world.m_46796_(2001, blockPos, Block.m_49956_(blockState));
                    } else if (world.f_46441_.nextFloat() < 0.5) {
                        world.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, blockState), x, blockPos.m_123342_() + 0.5, z, 5, 0.1, 0.1, 0.1, 0.05);
                    }

                    // A further 0.15·intensity chance of a small debris puff. Within that, a
                    // 0.3·intensity chance adds one particle 1.5 to 2.5 blocks above the surface.
                    if (world.f_46441_.nextFloat() < 0.15F * intensity) {
                        world.m_8767_(
                            new BlockParticleOption(ParticleTypes.f_123794_, blockState),
                            x,
                            blockPos.m_123342_() + 0.5,
                            z,
                            2,
                            0.1 * intensity,
                            0.1 * intensity,
                            0.1 * intensity,
                            0.01
                        );
                        if (world.f_46441_.nextFloat() < 0.3F * intensity) {
                            world.m_8767_(
                                new BlockParticleOption(ParticleTypes.f_123814_, blockState),
                                x,
                                blockPos.m_123342_() + 1.5 + world.f_46441_.nextFloat(),
                                z,
                                1,
                                0.1,
                                0.0,
                                0.1,
                                0.0
                            );
                        }
                    }
                }
            }
        }

        // A 0.3·intensity chance of one of two rumble sounds, picked evenly, with volume 0.2 at
        // intensity 0 rising to 1.0 at intensity 1.
        if (world.f_46441_.nextFloat() < 0.3F * intensity) {
            SoundEvent sound = world.f_46441_.nextFloat() < 0.5F ? SoundEvents.f_12442_ : SoundEvents.f_11993_;
            world.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, sound, SoundSource.BLOCKS, 0.2F + 0.8F * intensity, 0.5F + world.f_46441_.nextFloat() * 0.2F);
        }

        if (intensity > 0.7F && world.f_46441_.nextFloat() < 0.1F) {
            world.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.3F * intensity, 0.7F + world.f_46441_.nextFloat() * 0.3F);
        }
    }

    /**
     * A square box, not a disc, of half-width radius, spanning from two blocks below pos up to
     * pos; entities in its corners beyond the radius are included.
     */
    private AABB createEffectAABB(Vec3 pos, float radius) {
        return new AABB(pos.f_82479_ - radius, pos.f_82480_ - 2.0, pos.f_82481_ - radius, pos.f_82479_ + radius, pos.f_82480_, pos.f_82481_ + radius);
    }

    /**
     * Plays the cast sound at the impact point with the caster passed as the excluded player, then
     * separately to the caster alone, so the caster hears it at full volume.
     */
    @Override
    protected void doSound(SkillContext context) {
        context.getSource().as(ServerPlayer.class).ifPresent(player -> {
            Vec3 pos = context.getSource().getPos().orElse(player.m_20182_());
            player.f_19853_.m_6263_(player, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12442_, SoundSource.PLAYERS, 0.5F, 0.5F);
            player.m_6330_(SoundEvents.f_12442_, SoundSource.PLAYERS, 1.0F, 0.5F);
        });
    }

    /**
     * Field order must match readBits exactly: parent data, then delay, count, interval.
     */
    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        Adapters.INT.writeBits(this.delayTicks, buffer);
        Adapters.INT.writeBits(this.shockCount, buffer);
        Adapters.INT.writeBits(this.shockIntervalTicks, buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        // Throws if the buffer runs out, unlike the NBT and JSON readers, which fall back to
        // defaults.
        this.delayTicks = Adapters.INT.readBits(buffer).orElseThrow();
        this.shockCount = Adapters.INT.readBits(buffer).orElseThrow();
        this.shockIntervalTicks = Adapters.INT.readBits(buffer).orElseThrow();
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt()
            .map(
                nbt -> {
                    Adapters.INT.writeNbt(this.delayTicks).ifPresent(b -> nbt.m_128365_("delayTicks", b));
                    Adapters.INT.writeNbt(this.shockCount).ifPresent(b -> nbt.m_128365_("shockCount", b));
                    Adapters.INT.writeNbt(this.shockIntervalTicks).ifPresent(b -> nbt.m_128365_("shockIntervalTicks", b));
                    return nbt;
                }
            );
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        // Missing keys fall back to 0, 1 and 40, so data written without these fields behaves as a
        // single shock.
        this.delayTicks = Adapters.INT.readNbt(nbt.m_128423_("delayTicks")).orElse(0);
        this.shockCount = Adapters.INT.readNbt(nbt.m_128423_("shockCount")).orElse(1);
        this.shockIntervalTicks = Adapters.INT.readNbt(nbt.m_128423_("shockIntervalTicks")).orElse(40);
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson()
            .map(
                json -> {
                    Adapters.INT.writeJson(this.delayTicks).ifPresent(e -> json.add("delayTicks", e));
                    Adapters.INT.writeJson(this.shockCount).ifPresent(e -> json.add("shockCount", e));
                    Adapters.INT.writeJson(this.shockIntervalTicks).ifPresent(e -> json.add("shockIntervalTicks", e));
                    return json;
                }
            );
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        // Same fallbacks as readNbt, so both forms yield identical abilities for the same missing
        // keys.
        this.delayTicks = Adapters.INT.readJson(json.get("delayTicks")).orElse(0);
        this.shockCount = Adapters.INT.readJson(json.get("shockCount")).orElse(1);
        this.shockIntervalTicks = Adapters.INT.readJson(json.get("shockIntervalTicks")).orElse(40);
    }
}
