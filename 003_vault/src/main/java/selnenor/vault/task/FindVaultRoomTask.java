/*
 * Counts distinct vault rooms that a matching player walks into, as integer task progress. On
 * attach it registers a tick listener that maps the player's position to a grid region, skips the
 * start room and regions already in the found set, resolves which room lies there and, when there
 * is no filter or the room's id is in the filter, records the region and adds one to the counter.
 * A non-empty filter also installs a room-generation condition at construction, which is
 * re-checked on attach and whenever a listener joins this task's vault. The found set is saved
 * alongside the config in bits, NBT and JSON.
 */
package selnenor.vault.task;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.array.ArrayAdapter;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.vault.stat.DiscoveredRoomStat;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.layout.VaultGridLayout;
import selnenor.vault.core.world.generator.layout.VaultLayout;
import selnenor.vault.task.condition.RoomGenerationCondition;
import selnenor.vault.task.counter.TaskCounter;
import selnenor.vault.task.source.EntityTaskSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class FindVaultRoomTask extends ProgressConfiguredTask<Integer, FindVaultRoomTask.Config> {

    // Regions already counted, stored as BlockPos with y = 0
    private Set<BlockPos> found = new HashSet<>();

    /**
     * Held from onAttach until onDetach so revalidateTarget, which also runs from the join
     * listener, can reach it; none of the write methods below save it.
     */
    private transient TaskContext context;

    public FindVaultRoomTask() {
        super(new FindVaultRoomTask.Config(), TaskCounter.Adapter.INT);
        this.initCondition();
    }

    public FindVaultRoomTask(FindVaultRoomTask.Config config, TaskCounter<Integer, ?> counter) {
        super(config, counter, TaskCounter.Adapter.INT);
        this.initCondition();
    }

    /**
     * Uses the filter of the config present at construction; with a null or empty filter no
     * condition is set here and this.condition keeps whatever value it already had.
     */
    private void initCondition() {
        ResourceLocation[] filter = this.getConfig().getFilter();

        if (filter != null && filter.length > 0) {
            RoomGenerationCondition condition = new RoomGenerationCondition();
            condition.getConfig().setFilter(Arrays.asList(filter));
            this.condition = condition;
        }
    }

    @Override
    public void onAttach(TaskContext context) {
        super.onAttach(context);

        this.context = context;
        // Re-checks the room condition only when a listener joins the same vault instance,
        // compared by reference.
        CommonEvents.LISTENER_JOIN.register(this, data -> {
            if (data.getVault() != context.getVault()) {
                return;
            }

            this.revalidateTarget();
        });
        CommonEvents.LISTENER_TICK.register(this, data -> {
            // While a parent exists but has no active children, ticks do nothing.
            if (this.parent != null && !this.parent.hasActiveChildren()) {
                return;
            }

            if (!(context.getSource() instanceof EntityTaskSource entitySource)) {
                return;
            }

            if (!entitySource.matches(data.getListener().getId())) {
                return;
            }

            ServerPlayer player = data.getListener().getPlayer().orElse(null);
            // The player must be in the world this tick event belongs to.
            if (player == null || player.m_183503_() != data.getWorld()) {
                return;
            }

            // Only vaults with a grid generator and a grid layout have regions to count; any other
            // generator or layout ignores the tick.
            Object worldGenerator = data.getVault().get(Vault.WORLD).get(WorldManager.GENERATOR);
            if (!(worldGenerator instanceof GridGenerator generator)) {
                return;
            }

            Object layoutObj = generator.get(GridGenerator.LAYOUT);
            if (!(layoutObj instanceof VaultGridLayout layout)) {
                return;
            }

            // The block position becomes a region using the generator's cell sizes along X and Z,
            // so all blocks in one cell share one region.
            RegionPos region = RegionPos.ofBlockPos(player.m_142538_(), generator.get(GridGenerator.CELL_X), generator.get(GridGenerator.CELL_Z));
            VaultLayout.PieceType pieceType = layout.getType(data.getVault(), region);
            // A null piece type is not treated as the start piece and goes on to room resolution.
            if (pieceType != null && pieceType.isStart()) {
                return;
            }

            if (found.contains(new BlockPos(region.m_123341_(), 0, region.m_123343_()))) {
                return;
            }

            // An empty result means no room is recognised here; nothing is recorded, so the region
            // can still count on a later tick.
            Optional<DiscoveredRoomStat.RoomDiscovery> discovery = DiscoveredRoomStat.resolveRoom(data.getVault(), generator, layout, region);
            if (discovery.isEmpty()) {
                return;
            }

            // With no filter, any resolved room counts once per region.
            if (this.getConfig().getFilter() == null || this.getConfig().getFilter().length == 0) {
                found.add(new BlockPos(region.m_123341_(), 0, region.m_123343_()));

                this.getCounter().onAdd(1, context);
                return;
            }

            // With a filter the region is recorded only on a match, so a non-matching room stays
            // unrecorded and is resolved again on every tick while the player stands in it.
            for (ResourceLocation id : this.getConfig().getFilter()) {
                if (id.equals(discovery.get().id())) {
                    found.add(new BlockPos(region.m_123341_(), 0, region.m_123343_()));

                    this.getCounter().onAdd(1, context);
                    return;
                }
            }
        });

        // Runs once here, after context is stored, because revalidateTarget returns early while
        // context is null.
        this.revalidateTarget();
    }

    private void revalidateTarget() {
        if (!(this.condition instanceof RoomGenerationCondition condition)) {
            return;
        }

        if (this.context == null) {
            return;
        }

        condition.isConditionFulfilled(this, this.context);
    }

    @Override
    public void onDetach() {
        // Cleared first so any later revalidateTarget call returns early instead of using this
        // context.
        this.context = null;
        super.onDetach();
    }

    public static class Config extends ConfiguredTask.Config {

        private ResourceLocation[] filter;

        /**
         * An empty array means no filter; the read methods may set null instead, which the tick
         * handler and initCondition treat the same way.
         */
        public Config() {
            this.filter = new ResourceLocation[0];
        }

        public Config(ResourceLocation[] filter) {
            this.filter = filter;
        }

        public ResourceLocation[] getFilter() {
            return this.filter;
        }

        /**
         * Nullable, so a null filter can be written and read back as null.
         */
        public static final ArrayAdapter<ResourceLocation> TEMPLATES = Adapters.ofArray(ResourceLocation[]::new, Adapters.IDENTIFIER).asNullable();

        @Override
        public void writeBits(BitBuffer buffer) {
            super.writeBits(buffer);

            TEMPLATES.writeBits(this.filter, buffer);
        }

        @Override
        public void readBits(BitBuffer buffer) {
            super.readBits(buffer);

            this.filter = TEMPLATES.readBits(buffer).orElse(null);
        }

        @Override
        public Optional<CompoundTag> writeNbt() {
            return super.writeNbt().map(nbt -> {
                TEMPLATES.writeNbt(this.filter).ifPresent(value -> nbt.m_128365_("filter", value));

                return nbt;
            });
        }

        @Override
        public void readNbt(CompoundTag nbt) {
            super.readNbt(nbt);

            this.filter = TEMPLATES.readNbt(nbt.m_128423_("filter")).orElse(null);
        }

        @Override
        public Optional<JsonObject> writeJson() {
            return super.writeJson().map(json -> {
                TEMPLATES.writeJson(this.filter).ifPresent(value -> json.add("filter", value));

                return json;
            });
        }

        @Override
        public void readJson(JsonObject json) {
            super.readJson(json);

            this.filter = TEMPLATES.readJson(json.get("filter")).orElse(null);
        }

    }

    /**
     * Adapter for the found set; the read methods fall back to an empty array when it yields
     * nothing.
     */
    public static ArrayAdapter<BlockPos> POSITIONS = Adapters.ofArray(BlockPos[]::new, Adapters.BLOCK_POS);

    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);

        // Written after the superclass state; readBits must read in the same order.
        POSITIONS.writeBits(this.found.toArray(BlockPos[]::new), buffer);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);

        // Replaces the set wholesale, so regions held before the read are dropped and an empty
        // result leaves an empty set.
        this.found = new HashSet<>(Arrays.asList(POSITIONS.readBits(buffer).orElse(new BlockPos[0])));
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(nbt -> {
            POSITIONS.writeNbt(this.found.toArray(BlockPos[]::new)).ifPresent(tag -> nbt.m_128365_("found", tag));

            return nbt;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);

        this.found = new HashSet<>(Arrays.asList(POSITIONS.readNbt(nbt.m_128423_("found")).orElse(new BlockPos[0])));
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            POSITIONS.writeJson(this.found.toArray(BlockPos[]::new)).ifPresent(tag -> json.add("found", tag));

            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);

        this.found = new HashSet<>(Arrays.asList(POSITIONS.readJson(json.get("found")).orElse(new BlockPos[0])));
    }

}
