/*
 * Places a stream of tiles into a level or a world-generation region in fixed phases. It first
 * gathers block states, tiles with block entity data and unresolved-block errors. Next it writes
 * states per chunk section through a task chosen by chunk type. Depending on the world type it
 * then runs neighbor shape updates, queues light positions on proto-chunks, or schedules a delayed
 * chunk resend to players. Block entity NBT is loaded next, and finally error blocks get their
 * missing ids; both of these look up block entities at placed positions, so they come after the
 * section writes.
 */
package selnenor.vault.core.world.generator;

import selnenor.vault.VaultMod;
import selnenor.vault.block.entity.ErrorBlockEntity;
import selnenor.vault.core.world.data.tile.PartialTile;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.template.tasks.BlocksToLevelSectionTask;
import selnenor.vault.core.world.template.tasks.BlocksToProtoSectionTask;
import selnenor.vault.core.world.template.tasks.BlocksToSectionTask;
import selnenor.vault.core.world.template.tasks.Pair;
import selnenor.vault.core.world.template.tasks.TileResult;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.mixin.ProtoChunkAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.Clearable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CommandBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Utility class for batch placing tiles.
 *
 * Collects a stream of {@link PartialTile} entries, sets all block states section by section,
 * and then applies block entity data in a second pass. Works on both ServerLevel and proto-chunks.
 */
public final class BatchBlockPlacer {
    /**
     * Delay, in milliseconds, between placement and each scheduled chunk resend.
     */
    private static final long RESEND_DELAY_MS = 500L;

    /**
     * Collector accumulator: a state for every tile, the tiles that also carry block entity data,
     * and errors for unresolved blocks.
     */
    private static final class Collected {
        final List<BlockPosState> states;
        final List<PartialTile> tiles;
        final List<ErrorInfo> errors;
        Collected(List<BlockPosState> states, List<PartialTile> tiles, List<ErrorInfo> errors) {
            this.states = states;
            this.tiles = tiles;
            this.errors = errors;
        }
    }

    private record BlockPosState(BlockPos pos, BlockState state) {
    }

    private record ErrorInfo(BlockPos pos, String missingBlockId) {
    }

    /**
     * A non-null result is wrapped in a TileResult that records tiles whose block entity was set
     * up; flags only steer the neighbor updates.
     */
    public static void placeTiles(
            LevelAccessor world,
            Stream<PartialTile> tilesStream,
            Object result,
            int flags
    ) {
        // Collect positions + states and filtered tiles needing block entities
        Collector<PartialTile, Collected, Collected> collector = Collector.of(
                () -> new Collected(new ArrayList<>(256), new ArrayList<>(256), new ArrayList<>()),
                (acc, tile) -> {
                    // A state that cannot be resolved becomes the ERROR_BLOCK state, and the
                    // logging happens only in production.
                    BlockState state = tile.getState().asWhole().orElseGet(() -> {
                        String missingBlockId = tile.getState().toString();
                        if (FMLEnvironment.production) {
                            VaultMod.LOGGER.error("Placing ERROR Block! Failed to resolve block '{}' at position {}", missingBlockId, tile.getPos());
                        }
                        // An empty id is not recorded, so the third pass never labels that error
                        // block.
                        if (!missingBlockId.isEmpty()) {
                            acc.errors.add(new ErrorInfo(tile.getPos(), missingBlockId));
                        }

                        return ModBlocks.ERROR_BLOCK.m_49966_();
                    });
                    acc.states.add(new BlockPosState(tile.getPos(), state));
                    // A tile is kept for the block entity pass only when its whole NBT is present
                    // and both the state check and the tag check pass; otherwise only its block
                    // state is placed.
                    tile.getEntity().asWhole().filter(tag -> state.m_155947_() && !tag.m_128456_()).ifPresent(nbt -> acc.tiles.add(tile));
                },
                (a, b) -> {
                    a.states.addAll(b.states);
                    a.tiles.addAll(b.tiles);
                    a.errors.addAll(b.errors);
                    return a;
                }
        );

        // Null tiles are dropped before collection.
        Collected collected = tilesStream.filter(Objects::nonNull).collect(collector);

        TileResult tileResult = result != null ? new TileResult(result) : null;

        // Group states by section
        Map<SectionPos, List<BlockPosState>> bySection = collected.states.stream()
                .collect(Collectors.groupingBy(bps -> SectionPos.m_123199_(bps.pos)));

        List<Pair<Object, List<BlockPos>>> changedPositions = new ArrayList<>();

        // Apply section by section using the task matching the chunk type
        bySection.forEach((sp, placements) -> {
            ChunkPos cpos = new ChunkPos(sp.m_123170_(), sp.m_123222_()); // x,z

            Object chunkRef = world.m_6325_(cpos.f_45578_, cpos.f_45579_);
            // A chunk that is neither a LevelChunk nor a ProtoChunk is skipped here, but its
            // states are still in collected.states, so the later passes visit those positions too.
            BlocksToSectionTask<?> task = chooseTask(chunkRef);
            if (task == null) {
                VaultMod.LOGGER.info("No task for chunk at {}", cpos);
                return;
            }

            List<Pair<BlockPos, BlockState>> posStates = placements.stream()
                    .map(bps -> new Pair<>(bps.pos, bps.state))
                    .toList();

            // Converts an absolute section y into an index counted from the world's lowest
            // section. If m_141937_ gives -64, then -64 >> 4 is -4, so section -4 maps to index 0
            // and section 3 to index 7.
            int configuredSectionIndex = sp.m_123206_() - (world.m_141937_() >> 4);
            // The positions the task returns are kept per chunk for the light step below.
            List<BlockPos> lightsToUpdate = task.setBlocks(configuredSectionIndex, posStates, false);

            changedPositions.add(new Pair<>(chunkRef, lightsToUpdate));
        });

        // Neighbor updates
        if (world instanceof ServerLevel && !(world instanceof VirtualWorld)) {
            applyNeighborUpdates(world, collected.states, flags);
        }
        // In a generation region the returned light positions, without nulls, are appended to each
        // proto-chunk's light list while holding that chunk's lock.
        if (world instanceof WorldGenRegion) {
            changedPositions.stream()
                    .filter(it -> it.getFirst() instanceof ProtoChunk)
                    .forEach(it -> {
                        List<BlockPos> lightsToUpdate = it.getSecond();
                        if (lightsToUpdate != null) {
                            List<BlockPos> allLights = lightsToUpdate.stream().filter(Objects::nonNull).toList();

                            synchronized (it.getFirst()) {
                                ProtoChunk accessor = (ProtoChunk) it.getFirst();
                                ((ProtoChunkAccessor) accessor).getLights().addAll(allLights);
                            }
                        }
                    });
        } else if (world instanceof ServerLevel serverLevel) {
            // Players are captured now, so the resend goes only to players who are present at this
            // point.
            List<ServerPlayer> players = serverLevel.m_8795_(c -> true);

            // distinct() makes each chunk resend once, even when several of its sections changed.
            changedPositions.stream()
                    .map(Pair::getFirst)
                    .filter(o -> o instanceof LevelChunk)
                    .map(o -> ((LevelChunk) o).m_7697_())
                    .distinct()
                    .forEach(chunkPos -> scheduleChunkResend(serverLevel, players, chunkPos));
        }

        // Second pass: block entity data
        Iterator<PartialTile> iterator = collected.tiles.iterator();
        PartialTile partialTile;

        // Second pass: loads stored NBT into the block entity now present at each kept position.
        while (iterator.hasNext()) {
            partialTile = iterator.next();
            BlockPos pos = partialTile.getPos();

            try {
                BlockEntity entity = world.m_7702_(pos);
                Optional<CompoundTag> nbt = partialTile.getEntity().asWhole();
                if (entity != null && nbt.isPresent()) {
                    Clearable.m_18908_(entity);
                    entity.m_142466_(nbt.get());
                }

                if (entity instanceof CommandBlockEntity) {
                    world.m_186460_(pos, world.m_8055_(pos).m_60734_(), 1); // CommandBlock tick delay
                }

                // A tile counts as placed only when its setup threw nothing.
                if (tileResult != null && tileResult.getPlacedBlockEntities() != null) {
                    tileResult.getPlacedBlockEntities().add(partialTile);
                }
            } catch (Exception e) {
                // On failure the position is overwritten with an error block, with flag 0, and
                // that block is labelled with the tile's state text.
                VaultMod.LOGGER.error("Failed to set up tile entity '{}' at {}", partialTile, pos, e);

                // Replace with error block on failure
                world.m_7731_(pos, ModBlocks.ERROR_BLOCK.m_49966_(), 0);
                BlockEntity errorEntity = world.m_7702_(pos);
                if (errorEntity instanceof ErrorBlockEntity) {
                    ErrorBlockEntity errorBe = (ErrorBlockEntity) errorEntity;
                    errorBe.setMissingBlockId(partialTile.getState().toString());
                }
            }
        }

        // Third pass: fill error block entities with missing block ids
        for (ErrorInfo errorInfo : collected.errors) {
            BlockEntity be = world.m_7702_(errorInfo.pos);
            if (be instanceof ErrorBlockEntity) {
                ErrorBlockEntity errorBe = (ErrorBlockEntity) be;
                errorBe.setMissingBlockId(errorInfo.missingBlockId);
            }
        }
    }

    /**
     * Returns null for any other chunk type, and the caller then skips that section.
     */
    private static BlocksToSectionTask<?> chooseTask(Object chunkRef) {
        if (chunkRef instanceof LevelChunk lc) {
            return new BlocksToLevelSectionTask(lc);
        }
        if (chunkRef instanceof ProtoChunk pc) {
            return new BlocksToProtoSectionTask(pc);
        }
        return null;
    }

    /**
     * Each call builds its own delayed executor around the server executor. The chunk is looked up
     * again when the task runs, so the packet reflects its state at that time; failures are only
     * logged.
     */
    private static void scheduleChunkResend(ServerLevel serverLevel, List<ServerPlayer> players, ChunkPos chunkPos) {
        Executor delayedExecutor = createDelayedExecutor(serverLevel.m_142572_());
        delayedExecutor.execute(() -> {
            try {
                LevelChunk levelChunk = serverLevel.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);

                synchronized (levelChunk) {
                    players.forEach(player -> {
                        player.f_8906_.m_141995_(
                                new ClientboundLevelChunkWithLightPacket(levelChunk, serverLevel.m_5518_(), null, null, false)
                        );
                    });
                }
            } catch (Exception e) {
                VaultMod.LOGGER.error("Failed to resend chunk {} to players", chunkPos, e);
            }
        });
    }

    /**
     * Any failure is logged and rethrown unchecked, which aborts the caller's resend loop.
     */
    private static Executor createDelayedExecutor(Executor serverExecutor) {
        try {
            return CompletableFuture.delayedExecutor(RESEND_DELAY_MS, TimeUnit.MILLISECONDS, serverExecutor);
        } catch (Exception e) {
            VaultMod.LOGGER.error("Failed to create delayed executor for chunk resend", e);
            throw new RuntimeException("Failed to create delayed executor for chunk resend", e);
        }
    }

    /**
     * Positions are de-duplicated in first-seen order, and each current state is read back from
     * the world rather than taken from the collected one.
     */
    private static void applyNeighborUpdates(LevelAccessor world, List<BlockPosState> placedStates, int flags) {
        if (placedStates.isEmpty()) {
            return;
        }

        Set<BlockPos> updatedPositions = placedStates.stream()
                .map(BlockPosState::pos)
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        for (BlockPos pos : updatedPositions) {
            BlockState state = world.m_8055_(pos);
            if (!shouldResolveNeighbors(state, flags)) {
                continue;
            }

            try {
                // Only a state that comes back as a different object is written back.
                BlockState updatedState = Block.m_49931_(state, world, pos);
                if (updatedState != state) {
                    // Clears bit 0x100 and sets bit 0x10; for example, flags 0x103 become 0x013.
                    int updateFlags = flags & ~0x100 | 0x10;
                    world.m_7731_(pos, updatedState, updateFlags);
                    state = updatedState;
                }

                // Neighbors are notified only in a Level and only for connection-sensitive states.
                if (world instanceof Level level && shouldNotifyNeighbors(state)) {
                    level.m_46672_(pos, state.m_60734_());
                }
            } catch (Exception e) {
                VaultMod.LOGGER.error("Failed to update neighbors for block {} at {}", state.m_60734_(), pos, e);
            }
        }
    }

    /**
     * Null states and falling blocks are never resolved. When bit 0x100 is set, only
     * connection-sensitive states qualify; otherwise every other state does.
     */
    private static boolean shouldResolveNeighbors(BlockState state, int flags) {
        if (state == null) {
            return false;
        }

        Block block = state.m_60734_();
        if (block instanceof FallingBlock) {
            return false;
        }

        if ((flags & 0x100) != 0) {
            return isConnectionSensitive(state);
        }

        return true;
    }

    private static boolean shouldNotifyNeighbors(BlockState state) {
        return isConnectionSensitive(state);
    }

    /**
     * True when any boolean property has an m_61708_ value among the eight names below; an enum
     * property with one of those values does not count.
     */
    private static boolean isConnectionSensitive(BlockState state) {
        return state.m_61147_().stream()
                .filter(BooleanProperty.class::isInstance)
                .map(Property::m_61708_)
                .anyMatch(BatchBlockPlacer::isDirectionalPropertyName);
    }

    private static boolean isDirectionalPropertyName(String name) {
        return "north".equals(name)
                || "south".equals(name)
                || "east".equals(name)
                || "west".equals(name)
                || "up".equals(name)
                || "down".equals(name)
                || "top".equals(name)
                || "bottom".equals(name);
    }
}
