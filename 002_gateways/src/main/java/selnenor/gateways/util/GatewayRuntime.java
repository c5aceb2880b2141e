/*
 * Opens gateways by swapping a connected, powered block cluster to GATEWAY_AIR and puts the
 * original states back when power is lost. Every opening is kept only in a static map. tryOpenAt
 * checks the dimension, group, power, size and block states before swapping anything, and
 * configures each new block entity. serverTick then counts unpowered ticks, spawns server-side
 * outlines for non-client styles and restores the blocks after two unpowered ticks. restoreAll
 * empties the map and restores what it can.
 */
package selnenor.gateways.util;

import selnenor.gateways.GatewaysMod;
import selnenor.gateways.blockentity.GatewayAirBlockEntity;
import selnenor.gateways.config.GatewayConfig;
import selnenor.gateways.data.GatewaySavedData;
import selnenor.gateways.registry.ModBlocks;
import selnenor.gateways.registry.ModSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GatewayRuntime {

    /**
     * Keyed by a random id for each opening. The same id is handed to each block entity through
     * configure and is what isRuntimeManaged looks up. It is a plain HashMap with no locking.
     */
    private static final Map<UUID, OpenGateway> OPEN_GATEWAYS = new HashMap<>();

    public static boolean tryOpenAt(ServerLevel level, BlockPos pos) {
        GatewayConfig config = GatewayConfig.get();
        if (!config.isDimensionAllowed(level)) {
            return false;
        }

        GatewaySavedData data = GatewaySavedData.get(level);
        UUID group = data.getGroup(pos);
        if (group == null) {
            return false;
        }

        Set<BlockPos> component = data.findConnectedComponent(pos, group);
        // One powered member is enough for the whole component, and an empty component is rejected
        // before the power scan.
        if (component.isEmpty() || !isComponentPowered(level, component)) {
            return false;
        }
        if (!config.allowsClusterSize(component.size())) {
            return false;
        }

        GatewayVisualSettings visualSettings = data.getVisualSettings(pos);

        // An already open gateway overlapping this component just stays open
        for (OpenGateway openGateway : OPEN_GATEWAYS.values()) {
            if (openGateway.dimension.equals(level.m_46472_()) && intersects(openGateway.positions, component)) {
                // Resetting the counter gives the existing gateway a fresh two-tick grace period.
                // This path returns before canGateState runs and leaves the new visualSettings
                // unused.
                openGateway.unpoweredTicks = 0;
                return true;
            }
        }

        Map<BlockPos, BlockState> originals = new HashMap<>();
        // Every state is checked before any block changes, so one disallowed state aborts the open
        // and leaves the world untouched.
        for (BlockPos componentPos : component) {
            BlockState state = level.m_8055_(componentPos);
            if (!config.canGateState(state)) {
                return false;
            }
            originals.put(componentPos, state);
        }

        UUID openId = UUID.randomUUID();
        OpenGateway openGateway = new OpenGateway(openId, level.m_46472_(), component, originals, visualSettings);
        // The entry goes into the map before blocks are swapped, so isRuntimeManaged already
        // reports true for openId while configure runs.
        OPEN_GATEWAYS.put(openId, openGateway);

        for (BlockPos componentPos : component) {
            level.m_7731_(componentPos, ModBlocks.GATEWAY_AIR.get().m_49966_(), 3);
            BlockEntity blockEntity = level.m_7702_(componentPos);
            if (blockEntity instanceof GatewayAirBlockEntity gatewayAir) {
                // Each block entity receives the state that was at its own position, plus the
                // shared openId and settings.
                gatewayAir.configure(originals.get(componentPos), openId, visualSettings);
            }
        }

        playGatewaySound(level, component, true);
        // Styles that are not client-rendered get an outline with age 0 right away, before the
        // first serverTick.
        if (!isClientRenderedStyle(visualSettings.style())) {
            GatewayParticles.spawnOpenOutline(level, component, visualSettings, 0);
        }
        return true;
    }

    public static void serverTick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, OpenGateway>> iterator = OPEN_GATEWAYS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, OpenGateway> entry = iterator.next();
            OpenGateway openGateway = entry.getValue();
            ServerLevel level = server.m_129880_(openGateway.dimension);
            // When m_129880_ yields null, the gateway is skipped without aging or counting power,
            // so it stays in the map until a later tick or restoreAll.
            if (level == null) {
                continue;
            }

            if (isComponentPowered(level, openGateway.positions)) {
                openGateway.unpoweredTicks = 0;
            } else {
                openGateway.unpoweredTicks++;
            }

            // Only even ages are drawn, so VOID's age % 3 and age % 8 gates actually fire at
            // multiples of 6 and of 8.
            if (!isClientRenderedStyle(openGateway.visualSettings.style()) && openGateway.age % 2 == 0) {
                GatewayParticles.spawnOpenOutline(level, openGateway.positions, openGateway.visualSettings, openGateway.age);
            }
            openGateway.age++;

            // Power on any tick resets the counter, so two consecutive unpowered ticks close the
            // gateway. For example, powered, then unpowered (1), then unpowered (2) closes it.
            // iterator.remove() is used because the map is being iterated.
            if (openGateway.unpoweredTicks >= 2) {
                playGatewaySound(level, openGateway.positions, false);
                restore(level, openGateway);
                iterator.remove();
            }
        }
    }

    public static boolean isRuntimeManaged(UUID openId) {
        // Returns false for null and for ids already removed by a close or by restoreAll.
        return openId != null && OPEN_GATEWAYS.containsKey(openId);
    }

    /**
     * Every entry is removed, even one whose dimension yields null, which is left unrestored with
     * a warning. The summary counts only blocks actually set back.
     */
    public static void restoreAll(MinecraftServer server) {
        int restoredBlocks = 0;
        Iterator<Map.Entry<UUID, OpenGateway>> iterator = OPEN_GATEWAYS.entrySet().iterator();
        while (iterator.hasNext()) {
            OpenGateway openGateway = iterator.next().getValue();
            ServerLevel level = server.m_129880_(openGateway.dimension);
            if (level == null) {
                GatewaysMod.LOGGER.warn("Gateway {} could not restore during server shutdown because its dimension was unavailable", openGateway.id);
            } else {
                restoredBlocks += restore(level, openGateway);
            }
            iterator.remove();
        }
        if (restoredBlocks > 0) {
            GatewaysMod.LOGGER.info("Restored {} open gateway blocks before server shutdown", restoredBlocks);
        }
    }

    /**
     * Only positions that still pass the GATEWAY_AIR test are set back, and replaced ones are
     * logged and left alone. For example, nine originals with one replaced return 8.
     */
    private static int restore(ServerLevel level, OpenGateway openGateway) {
        int restoredBlocks = 0;
        for (Map.Entry<BlockPos, BlockState> entry : openGateway.originals.entrySet()) {
            BlockPos pos = entry.getKey();
            if (level.m_8055_(pos).m_60713_(ModBlocks.GATEWAY_AIR.get())) {
                level.m_7731_(pos, entry.getValue(), 3);
                restoredBlocks++;
            } else {
                GatewaysMod.LOGGER.warn("Gateway at {} could not restore because the temporary block was replaced", pos);
            }
        }
        return restoredBlocks;
    }

    /**
     * A position counts as powered if m_46753_ holds for it, or if m_46616_ holds for
     * m_142300_(direction) with any of the six directions. The scan stops at the first hit, and an
     * empty set gives false.
     */
    private static boolean isComponentPowered(ServerLevel level, Set<BlockPos> positions) {
        for (BlockPos pos : positions) {
            if (level.m_46753_(pos)) {
                return true;
            }

            for (Direction direction : Direction.values()) {
                if (level.m_46616_(pos.m_142300_(direction), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean intersects(Set<BlockPos> left, Set<BlockPos> right) {
        // Iterates the smaller set and probes the larger one, so the cost follows the smaller
        // size. When the sizes are equal, left is iterated.
        Set<BlockPos> smaller = left.size() <= right.size() ? left : right;
        Set<BlockPos> larger = left.size() <= right.size() ? right : left;
        for (BlockPos pos : smaller) {
            if (larger.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These four styles get no server-side particles from this class, though opening, closing and
     * sounds still apply to them.
     */
    private static boolean isClientRenderedStyle(GatewayVisualStyle style) {
        return style == GatewayVisualStyle.SLIM
                || style == GatewayVisualStyle.LASER
                || style == GatewayVisualStyle.BEAM
                || style == GatewayVisualStyle.PULSE;
    }

    private static void playGatewaySound(ServerLevel level, Set<BlockPos> positions, boolean opening) {
        // The empty check prevents a division by zero below.
        if (positions.isEmpty()) {
            return;
        }

        // The sound is centered on the mean of the block centers. For example, positions (0,0,0)
        // and (2,0,0) have centers at x 0.5 and 2.5, giving x = 3.0 / 2 = 1.5 and y = z = 0.5.
        // Opening passes 0.75F and 1.0F, closing passes 0.6F and 0.85F.
        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;
        for (BlockPos pos : positions) {
            x += pos.m_123341_() + 0.5D;
            y += pos.m_123342_() + 0.5D;
            z += pos.m_123343_() + 0.5D;
        }

        double count = positions.size();
        level.m_6263_(null, x / count, y / count, z / count,
                opening ? ModSounds.GATEWAY_OPEN.get() : ModSounds.GATEWAY_CLOSE.get(),
                SoundSource.BLOCKS,
                opening ? 0.75F : 0.6F,
                opening ? 1.0F : 0.85F
        );
    }

    /**
     * Records one opening. The constructor copies positions and originals, so later changes to the
     * caller's collections do not reach it. age counts the serverTick passes that found its level,
     * and unpoweredTicks counts the current run of ticks without power.
     */
    private static class OpenGateway {

        private final UUID id;
        private final ResourceKey<Level> dimension;
        private final Set<BlockPos> positions;
        private final Map<BlockPos, BlockState> originals;
        private final GatewayVisualSettings visualSettings;
        private int age;
        private int unpoweredTicks;

        private OpenGateway(UUID id, ResourceKey<Level> dimension, Set<BlockPos> positions, Map<BlockPos, BlockState> originals, GatewayVisualSettings visualSettings) {
            this.id = id;
            this.dimension = dimension;
            this.positions = new HashSet<>(positions);
            this.originals = new HashMap<>(originals);
            this.visualSettings = visualSettings;
        }
    }
}
