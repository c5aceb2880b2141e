/*
 * Runs a boss trial inside a vault, driven by the server tick. During layout generation, a tile
 * processor records the placeholder blocks it meets. The first tick that has objective positions
 * turns them into the boss spawn, height ceiling, gate list and player spawn, and removes the
 * blocks. The boss then spawns dormant. Walking onto a gate column starts a countdown that wakes
 * the boss. Damage to the boss builds toward a phase goal that doubles each phase; reaching it
 * runs a timed transition with an add wave. A player death during the fight is cancelled and ends
 * the trial, which pays coins and teleports runners out after a delay. Progress lives in
 * registered fields, some synced for the client HUD. The pending lists, counters and totem target
 * are plain instance fields.
 */
package selnenor.vault.core.vault.objective;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import selnenor.vault.VaultMod;
import selnenor.vault.block.PlaceholderBlock;
import selnenor.vault.block.entity.TotemTileEntity;
import selnenor.vault.client.gui.helper.LightmapHelper;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.adapter.vault.LegacyBlockPosAdapter;
import selnenor.vault.core.data.adapter.vault.LegacyNbtAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.processor.tile.TileProcessor;
import selnenor.vault.core.world.storage.BlockCuboid;
import selnenor.vault.core.world.storage.IZonedWorld;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.storage.WorldZone;
import selnenor.vault.entity.boss.KnightEntity;
import selnenor.vault.entity.boss.TheVesselEntity;
import selnenor.vault.entity.entity.greed.GreedEntity;
import selnenor.vault.gear.trinket.effects.ShadowCloakTrinket;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.CoinPouchItem;
import selnenor.vault.network.message.ClientboundGreedTrialEndMessage;
import selnenor.vault.skill.ability.effect.spi.AbstractTotemAbility;
import selnenor.vault.world.data.PlayerGreedTreeData;
import selnenor.vault.world.data.PlayerVaultStatsData;
import selnenor.vault.world.data.WorldZonesData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Each FieldKey below registers into this class's FIELDS. Server logic reads and writes them
 * through get, getOr, has and set, so they persist across reloads. The instance fields further
 * down do not persist.
 */
public class RebirthObjective extends Objective {

    /**
     * Pairs a spawn placeholder's position with its FACING property. processPlaceholders picks one
     * at random, and the facing becomes the player's yaw.
     */
    private record SpawnCandidate(BlockPos pos, Direction facing) {
    }

    /**
     * render treats this texture as a 200x50 sheet. It uses a 200x26 background at v=0 and a
     * 10-pixel-high fill strip at v=28.
     */
    public static final ResourceLocation HUD = VaultMod.id("textures/gui/greed/hud.png");

    /**
     * New objectives keyed "rebirth" are built through the protected constructor for data from
     * Version.v1_60 on.
     */
    public static final SupplierKey<Objective> KEY = SupplierKey.of("rebirth", Objective.class)
            .with(Version.v1_60, RebirthObjective::new);

    /**
     * Merges the parent's registry, so inherited fields serialise together with the ones
     * registered here.
     */
    public static final FieldRegistry FIELDS = Objective.FIELDS.merge(new FieldRegistry());

    /**
     * Saved to disk and synced to the client. Every use resolves it again through world.m_8791_,
     * so each caller checks instanceof TheVesselEntity before acting.
     */
    public static final FieldKey<UUID> BOSS_ID = FieldKey.of("boss_id", UUID.class)
            .with(Version.v1_60, Adapters.UUID.asNullable(), DISK.all().or(CLIENT.all()))
            .register(FIELDS);

    /**
     * Comes from the lowest objective placeholder. Its presence lets tickServer spawn the boss,
     * and after a reload initServer centres the protected zone on it.
     */
    public static final FieldKey<BlockPos> BOSS_SPAWN_POS = FieldKey.of("boss_spawn_pos", BlockPos.class)
            .with(Version.v1_60, LegacyBlockPosAdapter.create().asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * Position of the randomly chosen spawn placeholder. When absent, the player is not moved
     * before the boss spawns.
     */
    public static final FieldKey<BlockPos> PLAYER_SPAWN_POS = FieldKey.of("player_spawn_pos", BlockPos.class)
            .with(Version.v1_60, LegacyBlockPosAdapter.create().asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * The chosen candidate's facing, converted by m_122435_. spawnBossAndPositionPlayer reads it
     * with a default of 0.
     */
    public static final FieldKey<Float> PLAYER_SPAWN_YAW = FieldKey.of("player_spawn_yaw", Float.class)
            .with(Version.v1_60, Adapters.FLOAT.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * Y of the highest objective placeholder, set only when at least two exist. Above it, flight
     * punishment and the downward pull apply.
     */
    public static final FieldKey<Integer> HEIGHT_CEILING_Y = FieldKey.of("height_ceiling_y", Integer.class)
            .with(Version.v1_60, Adapters.INT_SEGMENTED_7.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * Gates the clock, the death, damage and cast handlers, and the HUD. It is synced so
     * shouldRender can read it on the client.
     */
    public static final FieldKey<Boolean> FIGHT_STARTED = FieldKey.of("fight_started", Boolean.class)
            .with(Version.v1_60, Adapters.BOOLEAN.asNullable(), DISK.all().or(CLIENT.all()))
            .register(FIELDS);

    /**
     * Advanced only on ticks where the first runner is in this world. It feeds the coin payout,
     * the survival stat and the HUD multiplier.
     */
    public static final FieldKey<Integer> ELAPSED_TICKS = FieldKey.of("elapsed_ticks", Integer.class)
            .with(Version.v1_60, Adapters.INT_SEGMENTED_7.asNullable(), DISK.all().or(CLIENT.all()))
            .register(FIELDS);

    /**
     * Makes the boss spawn only once per vault, even across reloads.
     */
    public static final FieldKey<Boolean> BOSS_SPAWNED = FieldKey.of("boss_spawned", Boolean.class)
            .with(Version.v1_60, Adapters.BOOLEAN.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * Gate placeholder positions. tickGateAggroCheck compares them only by x and z.
     */
    public static final FieldKey<GatePositionList> GATE_POSITIONS = FieldKey.of("gate_positions", GatePositionList.class)
            .with(Version.v1_60, CompoundAdapter.of(GatePositionList::new), DISK.all())
            .register(FIELDS);

    /**
     * Latches the first gate crossing. From then on tickGateAggroCheck counts down instead of
     * scanning gates.
     */
    public static final FieldKey<Boolean> PLAYER_CROSSED_GATE = FieldKey.of("player_crossed_gate", Boolean.class)
            .with(Version.v1_60, Adapters.BOOLEAN.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * Ticks left before the boss wakes. It starts at GATE_AGGRO_DELAY_TICKS.
     */
    public static final FieldKey<Integer> GATE_CROSS_DELAY_TICKS = FieldKey.of("gate_cross_delay_ticks", Integer.class)
            .with(Version.v1_60, Adapters.INT_SEGMENTED_7.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * Once true, nothing here sets it back to false. Every later fight tick then calls m_36321_
     * whenever m_21255_ is true.
     */
    public static final FieldKey<Boolean> ELYTRAS_DISABLED = FieldKey.of("elytras_disabled", Boolean.class)
            .with(Version.v1_60, Adapters.BOOLEAN.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * Once true, the cloak is force-disabled every fight tick for the rest of the trial.
     */
    public static final FieldKey<Boolean> CLOAK_DISABLED = FieldKey.of("cloak_disabled", Boolean.class)
            .with(Version.v1_60, Adapters.BOOLEAN.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * Zero-based phase index. Phase records and the end message show it plus one, and it also sets
     * the coin rate per minute.
     */
    public static final FieldKey<Integer> CURRENT_PHASE = FieldKey.of("current_phase", Integer.class)
            .with(Version.v1_60, Adapters.INT_SEGMENTED_3.asNullable(), DISK.all().or(CLIENT.all()))
            .register(FIELDS);

    /**
     * Damage dealt to the boss since the current phase began. completePhaseTransition resets it to
     * 0.
     */
    public static final FieldKey<Float> PHASE_DAMAGE_DEALT = FieldKey.of("phase_damage_dealt", Float.class)
            .with(Version.v1_60, Adapters.FLOAT.asNullable(), DISK.all().or(CLIENT.all()))
            .register(FIELDS);

    /**
     * The ELAPSED_TICKS value when the current phase began. Ticks spent in a phase are elapsed
     * minus this.
     */
    public static final FieldKey<Integer> PHASE_START_TICK = FieldKey.of("phase_start_tick", Integer.class)
            .with(Version.v1_60, Adapters.INT_SEGMENTED_7.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * A compound holding a "phases" list of {phase, ticks} entries, one per finished phase.
     * endGreedTrial reads it for the payout.
     */
    public static final FieldKey<CompoundTag> PHASE_RECORDS = FieldKey.of("phase_records", CompoundTag.class)
            .with(Version.v1_60, LegacyNbtAdapter.COMPOUND.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * The server recomputes the goal with getPhaseDamageGoal. This copy exists for the client HUD,
     * and render draws nothing while it is 0 or unset.
     */
    public static final FieldKey<Integer> PHASE_DAMAGE_GOAL = FieldKey.of("phase_damage_goal", Integer.class)
            .with(Version.v1_60, Adapters.INT_SEGMENTED_7.asNullable(), DISK.all().or(CLIENT.all()))
            .register(FIELDS);

    /**
     * While true, damage to the boss is cancelled and the per-player enforcement checks are
     * skipped.
     */
    public static final FieldKey<Boolean> PHASE_TRANSITIONING = FieldKey.of("phase_transitioning", Boolean.class)
            .with(Version.v1_60, Adapters.BOOLEAN.asNullable(), DISK.all().or(CLIENT.all()))
            .register(FIELDS);

    /**
     * Counts down from PHASE_TRANSITION_TOTAL_TICKS. tickPhaseTransition acts at fixed values of
     * it.
     */
    public static final FieldKey<Integer> PHASE_TRANSITION_COUNTDOWN = FieldKey.of("phase_transition_countdown", Integer.class)
            .with(Version.v1_60, Adapters.INT_SEGMENTED_7.asNullable(), DISK.all())
            .register(FIELDS);

    /**
     * Ticks between the gate crossing and the boss waking. With 60, the fight starts on the 61st
     * tick after the crossing tick.
     */
    private static final int GATE_AGGRO_DELAY_TICKS = 60;
    /**
     * The flight counter must exceed this, so the 101st consecutive tick of m_21255_ triggers
     * punishment.
     */
    private static final int MAX_AIRBORNE_FLIGHT_TICKS = 100;
    /**
     * Converts ticks to minutes for coin payouts and the HUD multiplier.
     */
    private static final int TICKS_PER_MINUTE = 1200;
    private static final int DODGE_ANIM_TICKS = 10;
    private static final int BOSS_HIDDEN_TICKS = 400;
    /**
     * 410 ticks in all: at 410 the boss dodges and hides, at 400 the wave spawns, and at 0 the
     * phase ends.
     */
    private static final int PHASE_TRANSITION_TOTAL_TICKS = BOSS_HIDDEN_TICKS + DODGE_ANIM_TICKS;

    private static final int PHASE_KNIGHT_COUNT = 4;

    private static final int PHASE_GREED_MOB_COUNT = 10;
    /**
     * endGreedTrial
     */
    private static final List<EntityType<? extends GreedEntity>> GREED_MOB_TYPES = List.of(
        ModEntities.ACID_PURSUER, ModEntities.ACID_ENFORCER, ModEntities.ACID_FIEND,
        ModEntities.ACID_HUNTER, ModEntities.ACID_PRIEST,
        ModEntities.DEATH_GUARD, ModEntities.DEATH_DANCER, ModEntities.DEATH_KNIGHT, ModEntities.DEATH_INQUISITOR
    );

    public static final FieldKey<Boolean> TRIAL_ENDED = FieldKey.of("trial_ended", Boolean.class)
            .with(Version.v1_60, Adapters.BOOLEAN.asNullable(), DISK.all().or(CLIENT.all()))
            .register(FIELDS);

    public static final FieldKey<Integer> TRIAL_END_TELEPORT_DELAY = FieldKey.of("trial_end_teleport_delay", Integer.class)
            .with(Version.v1_60, Adapters.INT_SEGMENTED_7.asNullable(), DISK.all())
            .register(FIELDS);

    private final List<BlockPos> pendingObjectivePositions = new ArrayList<>();
    private final List<SpawnCandidate> pendingSpawnCandidates = new ArrayList<>();
    private final List<BlockPos> pendingGatePositions = new ArrayList<>();
    private final List<BlockPos> pendingPlaceholderPositions = new ArrayList<>();
    /**
     * UUIDs of the mobs from the current wave. The list is cleared before each wave and when a
     * transition completes.
     */
    private final List<UUID> phaseKnightIds = new ArrayList<>();
    /**
     * Set once placeholders have been consumed, so processPlaceholders runs at most once per
     * instance.
     */
    private boolean placeholdersProcessed = false;
    /**
     * Consecutive ticks with m_21255_ true. It is not persisted, so a reload resets it to 0.
     */
    private int airborneFlightTicks = 0;
    /**
     * At most one totem target at a time. A new totem cast is ignored while this is set.
     */
    private BlockPos pendingTotemTarget = null;

    /**
     * Goal for phase 0. getPhaseDamageGoal doubles it for each phase after that.
     */
    private static final int BASE_PHASE_DAMAGE = 50000;

    /**
     * Instances come from KEY or create().
     */
    protected RebirthObjective() {
    }

    public static RebirthObjective create() {
        return new RebirthObjective();
    }

    @Override
    public SupplierKey<Objective> getKey() {
        return KEY;
    }

    @Override
    public FieldRegistry getFields() {
        return FIELDS;
    }

    @Override
    public void initServer(VirtualWorld world, Vault vault) {
        // Every handler below is registered with this objective as owner and first filters out
        // events that are not for this vault or world.
        CommonEvents.LAYOUT_TEMPLATE_GENERATION.register(this, data -> {
            if (data.getVault() != vault) return;
            // Only the region where both m_123341_ and m_123343_ are zero gets the processor, so
            // placeholders are collected from that single region.
            if (data.getRegion().m_123341_() != 0 || data.getRegion().m_123343_() != 0) return;

            // The processor returns each tile unchanged. Placeholders are still placed in the
            // world and are removed later by processPlaceholders.
            data.getSettings().addProcessor(TileProcessor.of((tile, context) -> {
                if (tile.getState().is(ModBlocks.PLACEHOLDER)) {
                    PlaceholderBlock.Type type = tile.getState().getProperties().get(PlaceholderBlock.TYPE);
                    BlockPos pos = tile.getPos().m_7949_();

                    // A placeholder with a null TYPE is not used for positions, but it still falls
                    // through to the removal list.
                    if (type != null) {
                        switch (type) {
                            case OBJECTIVE -> pendingObjectivePositions.add(pos);
                            case GATE -> pendingGatePositions.add(pos);
                            case SPAWN_POSITION -> {
                                Direction facing = tile.getState().getProperties().get(PlaceholderBlock.FACING);
                                // A spawn placeholder with no FACING is not a candidate, but it is
                                // still queued for removal.
                                if (facing != null) {
                                    pendingSpawnCandidates.add(new SpawnCandidate(pos, facing));
                                }
                            }
                        }
                    }

                    // Every placeholder of any type is queued here, so processPlaceholders can
                    // replace them all with air.
                    pendingPlaceholderPositions.add(pos);
                }
                return tile;
            }));
        });

        // A player death before the fight starts or after the trial ends passes through untouched.
        // During the fight, the death is cancelled, m_21153_ is given m_21233_(), and the trial
        // ends.
        CommonEvents.ENTITY_DEATH.register(this, event -> {
            if (event.getEntity().f_19853_ != world) return;

            if (event.getEntity() instanceof ServerPlayer player) {
                if (!getOr(FIGHT_STARTED, false)) return;

                if (getOr(TRIAL_ENDED, false)) return;

                event.setCanceled(true);
                player.m_21153_(player.m_21233_());

                endGreedTrial(world, vault, player);
            }
        });

        // Counts only damage to the entity whose m_142081_ equals BOSS_ID, while the fight is
        // running. For example, with a goal of 50000 and 49990 already dealt, a 30-point hit makes
        // 50020 and starts the transition.
        CommonEvents.ENTITY_DAMAGE.register(this, event -> {
            if (event.getEntity().f_19853_ != world) return;
            if (!has(BOSS_ID)) return;
            if (!getOr(FIGHT_STARTED, false)) return;
            if (getOr(TRIAL_ENDED, false)) return;
            if (!event.getEntity().m_142081_().equals(get(BOSS_ID))) return;

            // Hits during a transition are cancelled. The boss takes no damage and nothing counts
            // toward the next phase.
            if (getOr(PHASE_TRANSITIONING, false)) {
                event.setCanceled(true);
                return;
            }

            float damageAmount = event.getAmount();
            float currentDamage = getOr(PHASE_DAMAGE_DEALT, 0.0f);
            currentDamage += damageAmount;
            set(PHASE_DAMAGE_DEALT, currentDamage);

            checkPhaseTransition();
        });

        // Once the fight has started, a player leaving gets m_20331_(false), the same call
        // tickTrialInvulnerability makes with true. Their elapsed ticks are also stored as the
        // survival stat.
        CommonEvents.LISTENER_LEAVE.register(this, data -> {
            if (data.getVault() != vault) return;
            if (!getOr(FIGHT_STARTED, false)) return;

            data.getListener().getPlayer().ifPresent(player -> {
                player.m_20331_(false);

                int elapsedTicks = getOr(ELAPSED_TICKS, 0);
                PlayerVaultStatsData statsData = PlayerVaultStatsData.get(world);
                statsData.setRebirthSurvivalTicks(player.m_142081_(), elapsedTicks);
            });
        });

        // From phase index 3 on (shown as phase 4), a totem ability cast by a player in this world
        // may send the awake boss to smash a totem near that player.
        CommonEvents.ABILITY_CAST.register(this, data -> {
            if (data.getEntity().f_19853_ != world) return;
            if (!(data.getAbility() instanceof AbstractTotemAbility)) return;

            if (data.getEntity() instanceof ServerPlayer player) {
                if (!getOr(FIGHT_STARTED, false)) return;
                if (getOr(TRIAL_ENDED, false)) return;
                if (getOr(CURRENT_PHASE, 0) < 3) return;

                if (!has(BOSS_ID)) return;

                Entity bossEntity = world.m_8791_(get(BOSS_ID));
                if (bossEntity instanceof TheVesselEntity boss) {
                    if (boss.isDormant()) return;
                    // Continues only when the draw is below 0.5, so about half of the casts
                    // qualify.
                    if (world.f_46441_.nextDouble() >= 0.50) return;
                    if (pendingTotemTarget != null) return;

                    BlockPos totemPos = findNearbyTotem(world, player.m_142538_());
                    if (totemPos == null) return;

                    // The same block-centre coordinates and 1.8 argument are re-issued by
                    // tickTotemTarget.
                    pendingTotemTarget = totemPos;
                    boss.m_21573_().m_26519_(
                        totemPos.m_123341_() + 0.5,
                        totemPos.m_123342_(),
                        totemPos.m_123343_() + 0.5,
                        1.8);
                }
            }
        });

        // On reload after the trial ended, a missing or negative delay becomes 0. The next
        // tickTrialEndTeleport then decrements it to -1 and teleports runners out at once.
        if (getOr(TRIAL_ENDED, false) && getOr(TRIAL_END_TELEPORT_DELAY, -1) < 0) {
            set(TRIAL_END_TELEPORT_DELAY, 0);
        }

        // Runs once at init, so only runners listed at this point are switched.
        enforceAdventureMode(world, vault);

        // On a fresh vault BOSS_SPAWN_POS is not yet set, so the zone centres on
        // BlockPos.f_121853_. For example, a centre x of 100 with radius 512 gives x from -412 to
        // 612, for all y from -64 to 319.
        BlockPos center = has(BOSS_SPAWN_POS) ? get(BOSS_SPAWN_POS) : BlockPos.f_121853_;
        int radius = 512;
        WorldZonesData.get(world.m_142572_()).getOrCreate(world.m_46472_()).add(new WorldZone()
            .add(BlockCuboid.of(
                center.m_123341_() - radius, -64, center.m_123343_() - radius,
                center.m_123341_() + radius, 319, center.m_123343_() + radius))
            .setModify(false));

        // Called after the handlers and the zone are registered.
        super.initServer(world, vault);
    }

    @Override
    public void tickServer(VirtualWorld world, Vault vault) {
        // Runs only once objective placeholders were collected. If the layout had none, the gates
        // and spawns collected are never applied.
        if (!placeholdersProcessed && !pendingObjectivePositions.isEmpty()) {
            processPlaceholders(world);
        }

        // The clock stays paused until the fight starts, and resumes while the fight runs with the
        // runner present. After the trial ends this block leaves the clock as it was.
        if (!getOr(FIGHT_STARTED, false)) {
            vault.ifPresent(Vault.CLOCK, clock -> clock.set(TickClock.PAUSED));
        } else if (!getOr(TRIAL_ENDED, false) && findPlayerInVault(world, vault) != null) {
            vault.ifPresent(Vault.CLOCK, clock -> clock.remove(TickClock.PAUSED));
        }

        // The boss spawns on the first tick where a runner is present after the spawn position is
        // known.
        if (!getOr(BOSS_SPAWNED, false) && has(BOSS_SPAWN_POS)) {
            ServerPlayer player = findPlayerInVault(world, vault);
            if (player != null) {
                spawnBossAndPositionPlayer(world, player);
            }
        }

        // Between the boss spawning and the fight starting, only the gate check runs.
        if (getOr(BOSS_SPAWNED, false) && !getOr(FIGHT_STARTED, false)) {
            tickGateAggroCheck(world, vault);
        }

        // The transition ticks even with no runner present. The player checks pause during a
        // transition.
        if (getOr(FIGHT_STARTED, false) && !getOr(TRIAL_ENDED, false)) {
            ServerPlayer fightPlayer = findPlayerInVault(world, vault);

            if (fightPlayer != null) {
                int elapsedTicks = getOr(ELAPSED_TICKS, 0) + 1;
                set(ELAPSED_TICKS, elapsedTicks);
            }

            if (getOr(PHASE_TRANSITIONING, false)) {
                tickPhaseTransition(world, vault);
            }

            if (fightPlayer != null && !getOr(PHASE_TRANSITIONING, false)) {
                tickFlightEnforcement(world, vault, fightPlayer);
                tickCloakEnforcement(world, vault, fightPlayer);
                tickHeightCeilingBlackHole(world, fightPlayer);
                tickTotemTarget(world, fightPlayer);
            }
        }

        // After the end, invulnerability and m_21153_ are reapplied every tick until the teleport
        // removes the runner.
        if (getOr(TRIAL_ENDED, false)) {
            ServerPlayer endPlayer = findPlayerInVault(world, vault);
            if (endPlayer != null) {
                tickTrialInvulnerability(endPlayer);
            }
        }

        // Runs every tick and does nothing while the delay is negative.
        tickTrialEndTeleport(world, vault);

        super.tickServer(world, vault);
    }

    /**
     * Sets every Runner's player to ADVENTURE when f_8941_.m_9290_() reports another mode. Other
     * listeners are left alone.
     */
    private void enforceAdventureMode(VirtualWorld world, Vault vault) {
        for (var listener : vault.get(Vault.LISTENERS).getAll()) {
            if (listener instanceof Runner) {
                listener.getPlayer().ifPresent(player -> {
                    if (player.f_8941_.m_9290_() != GameType.ADVENTURE) {
                        player.m_143403_(GameType.ADVENTURE);
                    }
                });
            }
        }
    }

    /**
     * Once elytras are disabled, this only calls m_36321_ and skips the boss checks. Otherwise,
     * punishment is considered only while the boss is awake and neither punishing nor attacking,
     * and the flight counter is frozen during those times.
     */
    private void tickFlightEnforcement(VirtualWorld world, Vault vault, ServerPlayer player) {
        if (getOr(ELYTRAS_DISABLED, false)) {
            if (player.m_21255_()) {
                player.m_36321_();
            }
            return;
        }

        if (!has(BOSS_ID)) return;

        Entity bossEntity = world.m_8791_(get(BOSS_ID));
        if (!(bossEntity instanceof TheVesselEntity boss)) return;
        if (boss.isDormant()) return;
        if (boss.isRunawayPunishActive()) return;
        if (boss.isAttacking()) return;

        boolean shouldPunish = false;

        // Compares the raw Y with the integer ceiling, so anything above it counts. For example,
        // 120.1 against a ceiling of 120 punishes.
        if (has(HEIGHT_CEILING_Y) && player.m_20186_() > get(HEIGHT_CEILING_Y)) {
            shouldPunish = true;
        }

        if (player.m_21255_()) {
            airborneFlightTicks++;
            if (airborneFlightTicks > MAX_AIRBORNE_FLIGHT_TICKS) {
                shouldPunish = true;
            }
        } else {
            airborneFlightTicks = 0;
        }

        // Punishment latches ELYTRAS_DISABLED, resets the counter, makes the boss target the
        // player and forces the runaway spell.
        if (shouldPunish) {
            set(ELYTRAS_DISABLED, true);
            player.m_36321_();
            airborneFlightTicks = 0;
            TheVesselEntity.sendBossDialogue(player, "You cannot escape me!");
            TheVesselEntity.sendInfoDialogue(player, "Elytra Trinket has been disabled!", ChatFormatting.RED);
            boss.m_6710_(player);
            boss.forceSpellRunawayPunish();
        }
    }

    /**
     * The cloak lock is enforced before the boss checks, so it holds even when the boss cannot be
     * found or is dormant.
     */
    private void tickCloakEnforcement(VirtualWorld world, Vault vault, ServerPlayer player) {
        if (getOr(CLOAK_DISABLED, false)) {
            ShadowCloakTrinket.forceDisableCloak(player);
        }

        if (!has(BOSS_ID)) return;

        Entity bossEntity = world.m_8791_(get(BOSS_ID));
        if (!(bossEntity instanceof TheVesselEntity boss)) return;
        if (boss.isDormant()) return;

        // The first invisible tick with the boss awake latches CLOAK_DISABLED, so the dialogue and
        // punishment fire once.
        if (!getOr(CLOAK_DISABLED, false) && ShadowCloakTrinket.isInvisible(player)) {
            set(CLOAK_DISABLED, true);
            ShadowCloakTrinket.forceDisableCloak(player);
            TheVesselEntity.sendBossDialogue(player, "You can't hide from me!");
            TheVesselEntity.sendInfoDialogue(player, "Shadow Cloak Trinket has been disabled!", ChatFormatting.RED);
            boss.forceSpellRunawayPunish();
        }

        // Ghost Walk is not latched. Every tick either effect is present, both are removed and the
        // dialogue and punishment repeat.
        if (player.m_21023_(ModEffects.GHOST_WALK) || player.m_21023_(ModEffects.GHOST_WALK_SPIRIT_WALK)) {
            player.m_21195_(ModEffects.GHOST_WALK);
            player.m_21195_(ModEffects.GHOST_WALK_SPIRIT_WALK);
            TheVesselEntity.sendBossDialogue(player, "Your tricks are useless here!");
            TheVesselEntity.sendInfoDialogue(player, "Ghost Walk has been dispelled!", ChatFormatting.RED);
            boss.m_6710_(player);
            boss.forceSpellRunawayPunish();
        }
    }

    /**
     * Called every tick after the trial ends, so health stays at m_21233_ until the teleport.
     */
    private void tickTrialInvulnerability(ServerPlayer player) {
        player.m_20331_(true);
        player.m_21153_(player.m_21233_());
    }

    /**
     * Applies only when m_21255_ is false, because that case is handled by tickFlightEnforcement.
     * For example, with a ceiling of 120 and the player at Y 125, the pull is 0.5 + 5 * 0.3 = 2.0.
     * Horizontal motion is scaled by 0.3 and vertical motion is set to -2.0.
     */
    private void tickHeightCeilingBlackHole(VirtualWorld world, ServerPlayer player) {
        if (!has(HEIGHT_CEILING_Y)) return;
        if (player.m_21255_()) return;

        int ceilingY = get(HEIGHT_CEILING_Y);
        if (player.m_20186_() <= ceilingY) return;

        // Pull grows with the distance above the ceiling
        double pullStrength = 0.5 + (player.m_20186_() - ceilingY) * 0.3;
        player.m_20334_(player.m_20184_().f_82479_ * 0.3, -pullStrength, player.m_20184_().f_82481_ * 0.3);
        player.f_19864_ = true;
        // Deals 2.0 damage on every tick the player stays above the ceiling.
        player.m_6469_(DamageSource.f_19319_, 2.0f);

        world.m_8767_(ParticleTypes.f_123789_,
            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
            10, 0.5, 0.5, 0.5, 0.1);

        world.m_8767_(ParticleTypes.f_123799_,
            player.m_20185_(), player.m_20186_(), player.m_20189_(),
            5, 0.3, 0.3, 0.3, 0.05);
    }

    /**
     * Keeps steering the boss toward pendingTotemTarget until it is close enough or the totem is
     * gone. Either way the boss goes back to targeting the player.
     */
    private void tickTotemTarget(VirtualWorld world, ServerPlayer player) {
        if (pendingTotemTarget == null) return;
        if (!has(BOSS_ID)) return;

        Entity bossEntity = world.m_8791_(get(BOSS_ID));
        if (!(bossEntity instanceof TheVesselEntity boss)) return;

        // If the block entity is no longer a TotemTileEntity, the target is dropped.
        if (!(world.m_7702_(pendingTotemTarget) instanceof TotemTileEntity)) {
            pendingTotemTarget = null;
            boss.m_6710_(player);
            return;
        }

        double distSq = boss.m_20275_(pendingTotemTarget.m_123341_() + 0.5,
            pendingTotemTarget.m_123342_(), pendingTotemTarget.m_123343_() + 0.5);

        // 6.25 is 2.5 squared, so the smash happens within 2.5 blocks of the block centre.
        if (distSq <= 6.25) {
            boss.m_21573_().m_26573_();
            boss.faceTarget(player);
            world.m_46961_(pendingTotemTarget, false);
            boss.startSpecificMeleeAttack("spin_attack");
            pendingTotemTarget = null;
            boss.m_6710_(player);
        } else {
            // Navigation is re-issued only when m_26571_ reports true, so an active path is not
            // restarted every tick.
            if (boss.m_21573_().m_26571_()) {
                boss.m_21573_().m_26519_(
                    pendingTotemTarget.m_123341_() + 0.5,
                    pendingTotemTarget.m_123342_(),
                    pendingTotemTarget.m_123343_() + 0.5,
                    1.8);
            }
        }
    }

    /**
     * Scans an 11x7x11 box of 847 positions with x outermost and z innermost. It returns the first
     * totem in that order, not the closest, or null.
     */
    private BlockPos findNearbyTotem(VirtualWorld world, BlockPos center) {
        for (int dx = -5; dx <= 5; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -5; dz <= 5; dz++) {
                    BlockPos pos = center.m_142082_(dx, dy, dz);
                    if (world.m_7702_(pos) instanceof TotemTileEntity) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sets TRIAL_ENDED first so the death, damage and cast handlers ignore anything that follows.
     * Phase index i pays i+1 coins per minute, truncated. For example, index 1 held for 1800 ticks
     * pays (int)(1.5 * 2) = 3.
     */
    private void endGreedTrial(VirtualWorld world, Vault vault, ServerPlayer player) {
        set(TRIAL_ENDED, true);

        int elapsedTicks = getOr(ELAPSED_TICKS, 0);
        List<ClientboundGreedTrialEndMessage.PhaseRecord> phaseBreakdown = new ArrayList<>();
        int totalCoins = 0;

        // With no records yet, an empty tag yields an empty list, so only the current phase is
        // paid.
        CompoundTag records = getOr(PHASE_RECORDS, new CompoundTag());
        ListTag completedPhases = records.m_128425_("phases", 9) ? records.m_128437_("phases", 10) : new ListTag();
        for (int i = 0; i < completedPhases.size(); i++) {
            CompoundTag record = completedPhases.m_128728_(i);
            int phaseIndex = record.m_128451_("phase");
            int ticksSpent = record.m_128451_("ticks");
            int coinsPerMinute = phaseIndex + 1;
            int phaseCoins = (int) ((ticksSpent / (float) TICKS_PER_MINUTE) * coinsPerMinute);
            totalCoins += phaseCoins;
            phaseBreakdown.add(new ClientboundGreedTrialEndMessage.PhaseRecord(phaseIndex + 1, ticksSpent, phaseCoins));
        }

        // The unfinished current phase is paid too, from its start tick to now.
        int currentPhase = getOr(CURRENT_PHASE, 0);
        int phaseStartTick = getOr(PHASE_START_TICK, 0);
        int currentPhaseTicksSpent = elapsedTicks - phaseStartTick;
        int currentCoinsPerMinute = currentPhase + 1;
        int currentPhaseCoins = (int) ((currentPhaseTicksSpent / (float) TICKS_PER_MINUTE) * currentCoinsPerMinute);
        totalCoins += currentPhaseCoins;
        phaseBreakdown.add(new ClientboundGreedTrialEndMessage.PhaseRecord(currentPhase + 1, currentPhaseTicksSpent, currentPhaseCoins));

        PlayerGreedTreeData greedData = PlayerGreedTreeData.get(world.m_142572_());
        // The tier read before the increment decides the first-completion bonus, so GREEDY_ANCHOR
        // is given only on the trial that raises the tier from 0.
        boolean firstTrialCompletion = greedData.getGreedTier(player.m_142081_()) == 0;
        greedData.incrementGreedTier(player);
        greedData.refreshQuests(player);

        int newTier = greedData.getGreedTree(player).getGreedTier();

        if (firstTrialCompletion) {
            player.m_150109_().m_150079_(new ItemStack(ModBlocks.GREEDY_ANCHOR));
        }

        // Coins go to a coin pouch first. They go to the inventory only when the pouch did not
        // take them and m_41619_ is false for the leftover stack.
        if (totalCoins > 0) {
            ItemStack greedCoins = new ItemStack(ModItems.GREED_COIN, totalCoins);

            boolean pouchAddition = CoinPouchItem.interceptPlayerInventoryItemAddition(player.m_150109_(), greedCoins);
            if (!pouchAddition && !greedCoins.m_41619_()) {
                player.m_150109_().m_150079_(greedCoins);
            }
        }

        PlayerVaultStatsData statsData = PlayerVaultStatsData.get(world);
        statsData.getVaultStats(player).addExpertisePoints(1);
        statsData.setRebirthSurvivalTicks(player.m_142081_(), elapsedTicks);
        statsData.m_77762_();

        // The client gets the elapsed time, new tier, total coins and per-phase breakdown, with
        // phases numbered from 1.
        ModNetwork.sendTo(new ClientboundGreedTrialEndMessage(elapsedTicks, newTier, totalCoins, phaseBreakdown), player);

        // The boss is removed here, and the teleport delay of 240 ticks is set next.
        if (has(BOSS_ID)) {
            Entity bossEntity = world.m_8791_(get(BOSS_ID));
            if (bossEntity instanceof TheVesselEntity boss) {
                boss.m_146870_();
            }
        }

        set(TRIAL_END_TELEPORT_DELAY, 240);
    }

    // The goal doubles every phase, capped at Integer.MAX_VALUE
    private static int getPhaseDamageGoal(int phase) {
        // The phase is clamped to 0..30 and multiplied in long, so the shift cannot overflow.
        // Phase 0 gives 50000, phase 3 gives 400000, and phase 15 gives 1638400000. Phase 16 would
        // give 3276800000, which caps at Integer.MAX_VALUE.
        int shift = Math.min(Math.max(phase, 0), 30);
        long doubled = (long) BASE_PHASE_DAMAGE * (1L << shift);
        return doubled > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) doubled;
    }

    /**
     * Called after each counted hit. It is skipped once a transition is running, so one crossing
     * starts exactly one countdown.
     */
    private void checkPhaseTransition() {
        if (getOr(PHASE_TRANSITIONING, false)) return;

        int currentPhase = getOr(CURRENT_PHASE, 0);
        float damageDealt = getOr(PHASE_DAMAGE_DEALT, 0.0f);
        int damageGoal = getPhaseDamageGoal(currentPhase);

        if (damageDealt >= damageGoal) {
            set(PHASE_TRANSITIONING, true);
            set(PHASE_TRANSITION_COUNTDOWN, PHASE_TRANSITION_TOTAL_TICKS);
        }
    }

    /**
     * Called once per fight tick while transitioning. From 410 it hides the boss on the first call
     * and spawns the wave when the countdown reads 400. After 410 calls it reaches 0 and completes
     * the phase.
     */
    private void tickPhaseTransition(VirtualWorld world, Vault vault) {
        int countdown = getOr(PHASE_TRANSITION_COUNTDOWN, 0);
        if (countdown <= 0) return;

        // The dormant, m_6842_(true) and m_20331_(true) calls made here are undone in
        // completePhaseTransition.
        if (countdown == PHASE_TRANSITION_TOTAL_TICKS) {
            if (has(BOSS_ID)) {
                Entity bossEntity = world.m_8791_(get(BOSS_ID));
                if (bossEntity instanceof TheVesselEntity boss) {
                    boss.triggerDodgeAnimation();
                    boss.setDormant(true);
                    boss.m_6842_(true);
                    boss.m_20331_(true);
                }
            }
        }

        if (countdown == BOSS_HIDDEN_TICKS) {
            if (has(BOSS_ID)) {
                Entity bossEntity = world.m_8791_(get(BOSS_ID));
                if (bossEntity instanceof TheVesselEntity boss) {
                    spawnPhaseKnights(world, vault, boss.m_20182_());
                }
            }
        }

        countdown--;
        set(PHASE_TRANSITION_COUNTDOWN, countdown);

        if (countdown <= 0) {
            completePhaseTransition(world, vault);
        }
    }

    /**
     * A coin flip picks a greed wave or a knight wave around the boss. The player may be null, and
     * the mobs then get no target.
     */
    private void spawnPhaseKnights(VirtualWorld world, Vault vault, Vec3 bossPosition) {
        ServerPlayer player = findPlayerInVault(world, vault);
        phaseKnightIds.clear();

        boolean spawnGreedMobs = world.f_46441_.nextBoolean();

        if (spawnGreedMobs) {
            spawnGreedWave(world, player, bossPosition);
        } else {
            spawnKnightWave(world, player, bossPosition);
        }
    }

    /**
     * Spawns 4 knights within 2 blocks of the boss in x and z, at the boss's height, each with a
     * random type from 0 to 3.
     */
    private void spawnKnightWave(VirtualWorld world, ServerPlayer player, Vec3 bossPosition) {
        for (int i = 0; i < PHASE_KNIGHT_COUNT; i++) {
            KnightEntity knight = new KnightEntity(ModEntities.KNIGHT, world);
            knight.m_20049_("no_champion");
            double offsetX = (world.f_46441_.nextDouble() - 0.5) * 4.0;
            double offsetZ = (world.f_46441_.nextDouble() - 0.5) * 4.0;
            knight.m_6034_(
                bossPosition.f_82479_ + offsetX,
                bossPosition.f_82480_,
                bossPosition.f_82481_ + offsetZ);
            knight.setKnightType(world.f_46441_.nextInt(4));
            world.m_7967_(knight);
            phaseKnightIds.add(knight.m_142081_());

            if (player != null) {
                knight.m_6710_(player);
            }
        }
    }

    /**
     * Spawns 10 mobs picked uniformly, with repeats allowed, within 3 blocks of the boss. A null
     * from m_20615_ is skipped, so fewer may appear.
     */
    private void spawnGreedWave(VirtualWorld world, ServerPlayer player, Vec3 bossPosition) {
        for (int i = 0; i < PHASE_GREED_MOB_COUNT; i++) {
            EntityType<? extends GreedEntity> mobType = GREED_MOB_TYPES.get(world.f_46441_.nextInt(GREED_MOB_TYPES.size()));
            GreedEntity greedMob = mobType.m_20615_(world);
            if (greedMob == null) continue;

            double offsetX = (world.f_46441_.nextDouble() - 0.5) * 6.0;
            double offsetZ = (world.f_46441_.nextDouble() - 0.5) * 6.0;
            greedMob.m_6034_(
                bossPosition.f_82479_ + offsetX,
                bossPosition.f_82480_,
                bossPosition.f_82481_ + offsetZ);
            world.m_7967_(greedMob);
            phaseKnightIds.add(greedMob.m_142081_());

            if (player != null) {
                greedMob.m_6710_(player);
            }
        }
    }

    /**
     * Records the finished phase, including the 410 transition ticks. For example, a phase started
     * at 0 and completed at elapsed 3000 is recorded as 3000 ticks, and the next phase starts at
     * 3000.
     */
    private void completePhaseTransition(VirtualWorld world, Vault vault) {
        int currentPhase = getOr(CURRENT_PHASE, 0);
        int elapsedTicks = getOr(ELAPSED_TICKS, 0);
        int phaseStartTick = getOr(PHASE_START_TICK, 0);
        int ticksSpentInPhase = elapsedTicks - phaseStartTick;

        // The stored tag is changed in place and set back, so the "phases" list grows by one entry
        // per phase.
        CompoundTag records = getOr(PHASE_RECORDS, new CompoundTag());
        ListTag completedPhases = records.m_128425_("phases", 9) ? records.m_128437_("phases", 10) : new ListTag();
        CompoundTag phaseRecord = new CompoundTag();
        phaseRecord.m_128405_("phase", currentPhase);
        phaseRecord.m_128405_("ticks", ticksSpentInPhase);
        completedPhases.add(phaseRecord);
        records.m_128365_("phases", completedPhases);
        set(PHASE_RECORDS, records);

        int nextPhase = currentPhase + 1;

        set(CURRENT_PHASE, nextPhase);
        set(PHASE_DAMAGE_DEALT, 0.0f);
        set(PHASE_START_TICK, elapsedTicks);
        set(PHASE_TRANSITIONING, false);
        set(PHASE_DAMAGE_GOAL, getPhaseDamageGoal(nextPhase));

        phaseKnightIds.clear();

        // Reverses the hiding from the transition's first tick and points the boss at the first
        // runner, if present.
        if (has(BOSS_ID)) {
            Entity bossEntity = world.m_8791_(get(BOSS_ID));
            if (bossEntity instanceof TheVesselEntity boss) {
                boss.m_6842_(false);
                boss.m_20331_(false);
                boss.setDormant(false);
                ServerPlayer player = findPlayerInVault(world, vault);
                if (player != null) {
                    boss.m_6710_(player);
                }
            }
        }
    }

    /**
     * -1 means idle. From 240 it counts down, and on the 240th tick after being set, runners are
     * sent back and the vault is finished.
     */
    private void tickTrialEndTeleport(VirtualWorld world, Vault vault) {
        int delay = getOr(TRIAL_END_TELEPORT_DELAY, -1);
        if (delay < 0) return;

        delay--;
        set(TRIAL_END_TELEPORT_DELAY, delay);
        if (delay > 0) return;

        // Runners are copied first because the loop below removes them from the listener
        // collection.
        List<Listener> runners = new ArrayList<>();
        for (var listener : vault.get(Vault.LISTENERS).getAll()) {
            if (listener instanceof Runner) {
                runners.add(listener);
            }
        }

        for (var runner : runners) {
            runner.getPlayer().ifPresent(player -> {
                var state = runner.get(Listener.JOIN_STATE);
                // Only runners with a JOIN_STATE are removed and teleported back to it.
                if (state != null) {
                    player.m_20331_(false);
                    vault.ifPresent(Vault.LISTENERS, listeners -> listeners.remove(world, vault, runner));
                    state.teleport(player);
                    player.m_20091_();
                }
            });
        }

        set(TRIAL_END_TELEPORT_DELAY, -1);
        vault.set(Vault.FINISHED);
    }

    /**
     * Sorts objectives by Y. The lowest becomes the boss spawn and the highest Y becomes the
     * ceiling. For example, placeholders at Y 64, 90 and 140 give the boss the Y 64 position and a
     * ceiling of 140; a single placeholder sets no ceiling.
     */
    private void processPlaceholders(VirtualWorld world) {
        pendingObjectivePositions.sort(Comparator.comparingInt(Vec3i::m_123342_));

        if (pendingObjectivePositions.size() >= 2) {
            set(BOSS_SPAWN_POS, pendingObjectivePositions.get(0));
            set(HEIGHT_CEILING_Y, pendingObjectivePositions.get(pendingObjectivePositions.size() - 1).m_123342_());
        } else if (pendingObjectivePositions.size() == 1) {
            set(BOSS_SPAWN_POS, pendingObjectivePositions.get(0));
        }

        // New gates are appended to any list already stored.
        GatePositionList gateList = has(GATE_POSITIONS) ? get(GATE_POSITIONS) : new GatePositionList();
        for (BlockPos gatePos : pendingGatePositions) {
            gateList.add(gatePos);
        }
        set(GATE_POSITIONS, gateList);

        if (!pendingSpawnCandidates.isEmpty()) {
            SpawnCandidate chosen = pendingSpawnCandidates.get(world.f_46441_.nextInt(pendingSpawnCandidates.size()));
            set(PLAYER_SPAWN_POS, chosen.pos);
            set(PLAYER_SPAWN_YAW, chosen.facing.m_122435_());
        }

        // The bypass is needed because the zone registered in initServer forbids modification.
        // Every placeholder is set to the default state of f_50016_ with flag 3.
        IZonedWorld.runWithBypass(world, true, () -> {
            for (BlockPos pos : pendingPlaceholderPositions) {
                world.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        });

        pendingObjectivePositions.clear();
        pendingGatePositions.clear();
        pendingSpawnCandidates.clear();
        pendingPlaceholderPositions.clear();
        placeholdersProcessed = true;
    }

    /**
     * Looks only at the first Runner. If that runner's player is absent or in another world, this
     * returns null even when other runners exist.
     */
    private ServerPlayer findPlayerInVault(VirtualWorld world, Vault vault) {
        for (var listener : vault.get(Vault.LISTENERS).getAll()) {
            if (listener instanceof Runner) {
                return listener.getPlayer()
                        .filter(p -> p.f_19853_ == world)
                        .orElse(null);
            }
        }
        return null;
    }

    /**
     * Moves the player to the spawn block centre, then spawns the boss dormant, facing the player.
     * Yaw is atan2(dz, dx) in degrees minus 90. A player 10 blocks toward +z gives 0, and one
     * toward +x gives -90.
     */
    private void spawnBossAndPositionPlayer(VirtualWorld world, ServerPlayer player) {
        player.m_20331_(false);

        if (has(PLAYER_SPAWN_POS)) {
            BlockPos spawnPos = get(PLAYER_SPAWN_POS);
            float yaw = getOr(PLAYER_SPAWN_YAW, 0.0f);
            player.m_8999_(world,
                spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                yaw, 0.0f);
        }

        BlockPos bossPos = get(BOSS_SPAWN_POS);
        TheVesselEntity boss = new TheVesselEntity(ModEntities.THE_VESSEL, world);
        boss.m_6034_(bossPos.m_123341_() + 0.5, bossPos.m_123342_(), bossPos.m_123343_() + 0.5);
        boss.setDormant(true);

        if (has(PLAYER_SPAWN_POS)) {
            BlockPos playerPos = get(PLAYER_SPAWN_POS);
            double dx = playerPos.m_123341_() - bossPos.m_123341_();
            double dz = playerPos.m_123343_() - bossPos.m_123343_();
            float bossYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
            // The same yaw goes into m_146922_ and all five rotation fields.
            boss.m_146922_(bossYaw);
            boss.f_19859_ = bossYaw;
            boss.f_20885_ = bossYaw;
            boss.f_20886_ = bossYaw;
            boss.f_20883_ = bossYaw;
            boss.f_20884_ = bossYaw;
        }

        world.m_7967_(boss);
        set(BOSS_ID, boss.m_142081_());
        set(FIGHT_STARTED, false);
        set(BOSS_SPAWNED, true);
    }

    /**
     * Before the crossing, it checks whether the player's block x and z match any gate, at any
     * height. After the crossing, it counts down, then wakes the boss and resets all phase state
     * for phase 0.
     */
    private void tickGateAggroCheck(VirtualWorld world, Vault vault) {
        if (!has(BOSS_ID)) return;

        ServerPlayer player = findPlayerInVault(world, vault);
        if (player == null) return;

        if (!getOr(PLAYER_CROSSED_GATE, false)) {
            if (!has(GATE_POSITIONS)) return;

            int playerBlockX = player.m_142538_().m_123341_();
            int playerBlockZ = player.m_142538_().m_123343_();

            for (BlockPos gate : get(GATE_POSITIONS)) {
                if (playerBlockX == gate.m_123341_() && playerBlockZ == gate.m_123343_()) {
                    set(PLAYER_CROSSED_GATE, true);
                    set(GATE_CROSS_DELAY_TICKS, GATE_AGGRO_DELAY_TICKS);
                    break;
                }
            }
            return;
        }

        int remainingDelay = getOr(GATE_CROSS_DELAY_TICKS, 0);
        if (remainingDelay > 0) {
            set(GATE_CROSS_DELAY_TICKS, remainingDelay - 1);
            return;
        }

        Entity bossEntity = world.m_8791_(get(BOSS_ID));
        // If the boss cannot be resolved, the fight does not start, and the check repeats on each
        // later tick.
        if (bossEntity instanceof TheVesselEntity boss) {
            boss.setDormant(false);
            boss.m_6710_(player);
            set(FIGHT_STARTED, true);
            set(ELAPSED_TICKS, 0);
            set(CURRENT_PHASE, 0);
            set(PHASE_DAMAGE_DEALT, 0.0f);
            set(PHASE_START_TICK, 0);
            set(PHASE_RECORDS, new CompoundTag());
            set(PHASE_TRANSITIONING, false);
            set(PHASE_DAMAGE_GOAL, getPhaseDamageGoal(0));
            vault.ifPresent(Vault.CLOCK, clock -> clock.remove(TickClock.PAUSED));
        }
    }

    @Override
    public void tickListener(VirtualWorld world, Vault vault, Listener listener) {
        // Adds this objective to any listener whose priority for it is negative, so each runner
        // gets it.
        if (listener.getPriority(this) < 0) {
            listener.addObjective(vault, this);
        }

        super.tickListener(world, vault, listener);
    }

    /**
     * Draws the phase bar and damage text, with the damage multiplier below, all centred on x = 0
     * of the current pose.
     */
    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean render(Vault vault, PoseStack matrixStack, Window window, float partialTicks, Player player) {
        int currentDamage = (int) getOr(PHASE_DAMAGE_DEALT, 0.0f).floatValue();
        int damageGoal = getOr(PHASE_DAMAGE_GOAL, 0);
        int phase = getOr(CURRENT_PHASE, 0);
        boolean transitioning = getOr(PHASE_TRANSITIONING, false);

        if (damageGoal <= 0) return true;

        // During a transition the bar is full. Otherwise, for example, 25000 of 50000 gives 0.5,
        // and the fill is 15 + 65 = 80 pixels wide.
        float progress = transitioning ? 1.0f : Math.min((float) currentDamage / damageGoal, 1.0f);

        matrixStack.m_85836_();

        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1, 1, 1, 1);
        // The texture bound at slot 0 is saved here and restored after drawing.
        int previousTexture = RenderSystem.m_157203_(0);
        RenderSystem.m_157456_(0, HUD);

        // Shifts the bar left by 80 pixels.
        matrixStack.m_85837_(-80, 0, 0);

        GuiComponent.m_93133_(matrixStack, 0, 0, 0, 0, 200, 26, 200, 50);
        GuiComponent.m_93133_(matrixStack, 0, 8, 0, 28, 15 + (int) (130 * progress), 10, 200, 50);

        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1, 1, 1, 1);
        RenderSystem.m_157453_(0, previousTexture);

        matrixStack.m_85849_();

        Font font = Minecraft.m_91087_().f_91062_;
        MultiBufferSource.BufferSource buffer = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());

        matrixStack.m_85836_();
        float textScale = 0.85f;
        matrixStack.m_85841_(textScale, textScale, textScale);
        String damageText = transitioning ? "PHASE SHIFT" :
            currentDamage + " / " + damageGoal;
        Component damageComponent = new TextComponent(damageText).m_130940_(ChatFormatting.WHITE);
        float textX = -(font.m_92852_(damageComponent) / 2.0f);
        // Places the text at the vertical middle of the 26-pixel bar in scaled space: 13 / 0.85 ≈
        // 15.3, minus half of f_92713_.
        float textY = (26 / 2.0f) / textScale - font.f_92713_ / 2.0f;
        font.m_92733_(
            damageComponent.m_7532_(),
            textX,
            textY,
            -1,
            true,
            matrixStack.m_85850_().m_85861_(),
            buffer,
            false,
            0,
            LightmapHelper.getPackedFullbrightCoords());
        buffer.m_109911_();
        matrixStack.m_85849_();

        int elapsedTicks = getOr(ELAPSED_TICKS, 0);
        // Grows by 1.2 per minute of elapsed time. For example, 2400 ticks is 2 minutes, giving
        // 1.44 and the text "x1.44".
        double damageMultiplier = Math.pow(1.2f, elapsedTicks / (double) TICKS_PER_MINUTE);
        String multiplierText = String.format("x%.2f", damageMultiplier);
        Component multiplierComponent = new TextComponent(multiplierText).m_130940_(ChatFormatting.RED);

        matrixStack.m_85836_();
        float multiplierScale = 0.75f;
        matrixStack.m_85841_(multiplierScale, multiplierScale, multiplierScale);
        MultiBufferSource.BufferSource multiplierBuffer = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());
        float multiplierX = -(font.m_92852_(multiplierComponent) / 2.0f);
        // Dividing by the scale puts the text at an unscaled y of 26, just below the bar.
        float multiplierY = 26.0f / multiplierScale;
        font.m_92733_(
            multiplierComponent.m_7532_(),
            multiplierX,
            multiplierY,
            -1,
            true,
            matrixStack.m_85850_().m_85861_(),
            multiplierBuffer,
            false,
            0,
            LightmapHelper.getPackedFullbrightCoords());
        multiplierBuffer.m_109911_();
        matrixStack.m_85849_();

        return true;
    }

    /**
     * The HUD shows only after FIGHT_STARTED, which is synced to the client.
     */
    @Override
    public boolean shouldRender(Vault vault, Player player) {
        return getOr(FIGHT_STARTED, false);
    }

    /**
     * An empty BlockPos list serialised with Adapters.BLOCK_POS. The no-argument constructor is
     * what CompoundAdapter uses for GATE_POSITIONS.
     */
    public static class GatePositionList extends DataList<GatePositionList, BlockPos> {
        public GatePositionList() {
            super(new ArrayList<>(), Adapters.BLOCK_POS);
        }
    }
}
