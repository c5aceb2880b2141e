/*
 * Counts bounty completions toward a task's integer progress. On attach it subscribes to the
 * bounty-completion event and adds one to the counter for each completion by the player the task's
 * source matches, once the optional legendary and task-type filters pass. The nested Config holds
 * those two nullable filters and carries them through bit-buffer, NBT and JSON round-trips after
 * the superclass's own fields.
 */
package selnenor.vault.task;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.array.ArrayAdapter;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.task.counter.TaskCounter;
import selnenor.vault.task.source.EntityTaskSource;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class CompleteBountyTask extends
        ProgressConfiguredTask<Integer, CompleteBountyTask.Config> {

    /**
     * Starts with a default Config whose filters are both null, so every completion by the
     * matching player counts.
     */
    public CompleteBountyTask() {
        super(new CompleteBountyTask.Config(), TaskCounter.Adapter.INT);
    }

    public CompleteBountyTask(CompleteBountyTask.Config config, TaskCounter<Integer, ?> counter) {
        super(config, counter, TaskCounter.Adapter.INT);
    }

    @Override
    public void onAttach(TaskContext context) {
        // The listener is registered before super.onAttach runs; each failed check returns early
        // without touching the counter.
        CommonEvents.BOUNTY_COMPLETION.register(this, data -> {
            // Only an entity source can match a player, so tasks with any other source ignore
            // every completion.
            if (!(context.getSource() instanceof EntityTaskSource entitySource)) {
                return;
            }

            if (!entitySource.matches(data.getPlayer())) {
                return;
            }

            // Null accepts either kind; otherwise the completion's legendary flag must equal it,
            // e.g. TRUE rejects a non-legendary bounty.
            if (this.getConfig().requiresLegendary() != null && !this.getConfig().requiresLegendary().equals(data.isLegendary())) {
                return;
            }

            // A null or empty set accepts any bounty task type; a non-empty set acts as an
            // allow-list checked against the completed bounty's task type.
            if (this.getConfig().getTaskTypes() != null && !this.getConfig().getTaskTypes().isEmpty() && !this.getConfig().getTaskTypes().contains(data.getTask().getTaskType())) {
                return;
            }

            // Each accepted completion adds exactly one, however many filters it passed.
            this.counter.onAdd(1, context);
        });
        super.onAttach(context);
    }

    public static class Config extends ConfiguredTask.Config {
        /**
         * Nullable, so an absent task-type set is written as null instead of being forced into an
         * array.
         */
        private static final ArrayAdapter<ResourceLocation> TASK_TYPES = Adapters.ofArray(ResourceLocation[]::new, Adapters.IDENTIFIER).asNullable();

        @Nullable
        private Set<ResourceLocation> taskTypes = null;
        @Nullable
        private Boolean legendary = null;

        public Config() {
        }

        public Config(@Nullable Set<ResourceLocation> taskTypes, @Nullable Boolean legendary) {
            this.taskTypes = taskTypes;
            this.legendary = legendary;
        }

        @Nullable
        public Set<ResourceLocation> getTaskTypes() {
            return taskTypes;
        }

        @Nullable
        public Boolean requiresLegendary() {
            return legendary;
        }

        @Override
        public void writeBits(BitBuffer buffer) {
            super.writeBits(buffer);

            // Fields follow the superclass's fields in a fixed order (task types, then legendary)
            // that readBits must mirror.
            TASK_TYPES.writeBits(taskTypes == null ? null : taskTypes.toArray(ResourceLocation[]::new), buffer);
            Adapters.BOOLEAN.asNullable().writeBits(legendary, buffer);
        }

        @Override
        public void readBits(BitBuffer buffer) {
            super.readBits(buffer);

            // Reads in the same order as writeBits; a null array becomes a null set, and repeated
            // ids in the array collapse into one set entry.
            this.taskTypes = TASK_TYPES.readBits(buffer).map(array -> Arrays.stream(array).collect(Collectors.toSet())).orElse(null);
            this.legendary = Adapters.BOOLEAN.asNullable().readBits(buffer).orElse(null);
        }

        @Override
        public Optional<CompoundTag> writeNbt() {
            return super.writeNbt().map(nbt -> {
                // Each key is added only if its adapter yields a tag for the value.
                TASK_TYPES.writeNbt(taskTypes == null ? null : taskTypes.toArray(ResourceLocation[]::new)).ifPresent(tag -> nbt.m_128365_("taskTypes", tag));
                Adapters.BOOLEAN.asNullable().writeNbt(legendary).ifPresent(tag -> nbt.m_128365_("legendary", tag));

                return nbt;
            });
        }

        @Override
        public void readNbt(CompoundTag nbt) {
            super.readNbt(nbt);

            // Whatever the adapter reports as empty for this key becomes a null filter, which
            // accepts every task type.
            taskTypes = TASK_TYPES.readNbt(nbt.m_128423_("taskTypes")).map(array -> Arrays.stream(array).collect(Collectors.toSet())).orElse(null);
            legendary = Adapters.BOOLEAN.asNullable().readNbt(nbt.m_128423_("legendary")).orElse(null);
        }

        @Override
        public Optional<JsonObject> writeJson() {
            return super.writeJson().map(json -> {
                TASK_TYPES.writeJson(taskTypes == null ? null : taskTypes.toArray(ResourceLocation[]::new)).ifPresent(tag -> json.add("taskTypes", tag));
                Adapters.BOOLEAN.asNullable().writeJson(legendary).ifPresent(tag -> json.add("legendary", tag));

                return json;
            });
        }

        @Override
        public void readJson(JsonObject json) {
            super.readJson(json);

            // Same mapping as the NBT path: an empty adapter result leaves the filter null.
            taskTypes = TASK_TYPES.readJson(json.get("taskTypes")).map(array -> Arrays.stream(array).collect(Collectors.toSet())).orElse(null);
            legendary = Adapters.BOOLEAN.asNullable().readJson(json.get("legendary")).orElse(null);
        }
    }
}
