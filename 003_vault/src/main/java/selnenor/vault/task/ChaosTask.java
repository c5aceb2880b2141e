/*
 * Runs a chaos vault objective that hands players one randomly drawn task at a time and counts how
 * many they finish. On first attach, onPopulate draws how many completions are needed and
 * generates the first task from a level-filtered weighted pool. Each onTick either records a
 * finished task or replaces a timed-out one, telling every listener's player and playing a sound.
 * The chosen task is the only child, and the progress state is written to bits and NBT only once
 * the task has been populated. Config holds the tuning values and per-level task pools, and
 * serializes them as bits, NBT or JSON.
 */
package selnenor.vault.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.config.entry.LevelEntryList;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.task.renderer.BingoRenderer;
import selnenor.vault.task.renderer.TaskRenderer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Chaos mode: instead of a fixed set, random tasks are generated one after another
 * from a weighted pool, each of which must be completed within {@code ticksPerTask}
 * ticks or it is replaced by a new one. The chaos task is done once
 * {@code requiredCompletions} tasks have been completed.
 *
 * Optionally a task is mysterious: the names of its leaves are shown as "???".
 */
public class ChaosTask extends ConfiguredTask<ChaosTask.Config> implements LevelEntryList.ILevelEntry {

    /**
     * Number of completed tasks needed to finish, drawn once in onPopulate; it stays 0 until then,
     * which areAllCompleted relies on.
     */
    private int requiredCompletions;
    /**
     * Only successful completions raise this; a timed-out task is replaced without changing it.
     */
    private int completedCount;
    private Task currentTask;          // null when all done OR not generated yet
    /**
     * Ticks since the current task was generated, reset to 0 each time the task is replaced;
     * compared against ticksPerTask to detect a timeout.
     */
    private int currentTaskTicks;
    /**
     * Whether the current task's leaf names were replaced with "???"; it is drawn again for every
     * generated task.
     */
    private boolean currentTaskMystery;

    public ChaosTask() {
        this(new Config());
    }

    public ChaosTask(Config config) {
        super(config);
    }

    @Override
    public int getLevel() {
        return this.getConfig().level;
    }

    public int getCompletedCount() {
        return this.completedCount;
    }

    public int getCurrentTaskTicks() {
        return this.currentTaskTicks;
    }

    public int getTicksPerTask() {
        return this.getConfig().ticksPerTask;
    }

    public Task getCurrentTask() {
        return this.currentTask;
    }

    public boolean isCurrentTaskMystery() {
        return this.currentTaskMystery;
    }

    /**
     * The requiredCompletions > 0 check keeps a task that has not been populated, whose counters
     * are both 0, from counting as finished.
     */
    public boolean areAllCompleted() {
        return this.completedCount >= this.requiredCompletions && this.requiredCompletions > 0;
    }

    @Override
    public Iterable<Task> getChildren() {
        // Only the active generated task is a child.
        if (this.currentTask == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(this.currentTask);
    }

    @Override
    public void onPopulate(TaskContext context) {
        // The count is drawn from the inclusive range [min, max], so range is max - min + 1; with
        // the defaults 3 and 7, range is 5 and nextInt yields 0..4, giving 3..7 completions.
        int min = this.getConfig().minTasks;
        int max = this.getConfig().maxTasks;
        int range = max - min + 1;
        this.requiredCompletions = min + context.getSource().getRandom().nextInt(range);
        this.completedCount = 0;
        this.currentTaskTicks = 0;
        this.currentTask = this.generateTask(context);
    }

    /**
     * Builds a fresh pool for the current level, drops progress tasks whose condition is not yet
     * met, and picks one by weight. The pick is copied, so the mystery renaming and any progress
     * made affect only this instance and not the pool entries in Config. It returns null when the
     * filtered pool is empty, and in that case the mystery flag is forced to false.
     */
    private Task generateTask(TaskContext context) {
        // getTasks builds a new list on each call, so the removeIf below only narrows this draw's
        // pool.
        WeightedList<Task> pool = this.getConfig().getTasks(context);

        // Populate the counters of all progress tasks so their conditions can be checked.
        pool.keySet().forEach(task -> task.getSelfAndChildren().forEach(child -> {
            if (child instanceof ProgressConfiguredTask<?, ?> progressTask) {
                progressTask.getCounter().populate(context);
            }
        }));

        // Only top-level progress tasks are filtered, and a task with no condition always stays in
        // the pool.
        pool.keySet().removeIf(task -> task instanceof ProgressConfiguredTask<?, ?> progressTask
                && progressTask.getCondition() != null
                && !progressTask.getCondition().isConditionFulfilled(progressTask, context));

        Task next = pool.getRandom(context.getSource().getRandom()).map(Task::copy).orElse(null);
        // With the default mysteryChance of 0.3, about three in ten generated tasks are
        // mysterious; the null check keeps the flag false when nothing was drawn.
        this.currentTaskMystery = next != null && context.getSource().getRandom().nextFloat() < this.getConfig().mysteryChance;

        if (this.currentTaskMystery) {
            // Every leaf renderer in the copied tree is renamed, so both the display and the name
            // later used in chat messages become "???".
            next.streamSelfAndDescendants().forEach(child -> {
                TaskRenderer<?, ?> renderer = child.getRenderer();
                if (renderer instanceof BingoRenderer.Leaf leafRenderer) {
                    leafRenderer.name = "???";
                }
            });
        }

        return next;
    }

    @Override
    public void onAttach(TaskContext context) {
        // Population happens lazily on the first attach, so a task restored from saved state,
        // which is already populated, keeps its drawn count and current task.
        if (!this.isPopulated()) {
            this.onPopulate(context);
            this.setPopulated(true);
        }

        // The current task is attached only while work remains; after the final completion
        // currentTask is null anyway.
        if (this.currentTask != null && !this.areAllCompleted()) {
            this.currentTask.onAttach(context);
        }
    }

    @Override
    public void onTick(TaskContext context) {
        // A finished chaos task, or one with no task to work on, does nothing and stops counting
        // ticks.
        if (this.areAllCompleted() || this.currentTask == null) {
            return;
        }

        // The tick is counted before the completion check. A task finished on the same tick that
        // reaches ticksPerTask therefore counts as completed, because the timeout branch is never
        // reached.
        this.currentTaskTicks++;

        // The generated task counts as done only when it and every descendant report completion.
        boolean completed = this.currentTask.streamSelfAndDescendants().allMatch(Task::isCompleted);
        if (completed) {
            this.completedCount++;
            // The finished task is announced and detached before a replacement is generated and
            // attached, so two tasks are never attached at once.
            this.onTaskComplete(this.currentTask, context);
            this.currentTask.onDetach();
            if (!this.areAllCompleted()) {
                this.currentTask = this.generateTask(context);
                this.currentTaskTicks = 0;
                if (this.currentTask != null) {
                    this.currentTask.onAttach(context);
                }
            } else {
                // Clearing the task after the last required completion empties getChildren and
                // makes later ticks return early.
                this.currentTask = null;
            }
            return;
        }

        // With the default ticksPerTask of 4800, the timeout fires on the 4800th tick after
        // generation, and a new task replaces the old one without crediting a completion.
        if (this.currentTaskTicks >= this.getConfig().ticksPerTask) {
            this.onTaskTimeout(this.currentTask, context);
            this.currentTask.onDetach();
            this.currentTask = this.generateTask(context);
            this.currentTaskTicks = 0;
            if (this.currentTask != null) {
                this.currentTask.onAttach(context);
            }
        }
    }

    /**
     * Uses the first leaf renderer's name found in the task tree, or "Unknown" if there is none.
     * It builds a green "Completed <name>!" line for each listener that has a player present and
     * plays a sound with a pitch randomized between 0.75 and 1.0.
     */
    private void onTaskComplete(Task task, TaskContext context) {
        String name = task.streamSelfAndDescendants()
                .flatMap(t -> {
                    TaskRenderer<?, ?> renderer = t.getRenderer();
                    if (renderer instanceof BingoRenderer.Leaf leafRenderer) {
                        return Stream.of(leafRenderer.name);
                    }
                    return Stream.empty();
                })
                .findFirst().orElse("Unknown");

        for (Listener listener : context.getVault().get(Vault.LISTENERS).getAll()) {
            // Listeners with no player present are skipped.
            listener.getPlayer().ifPresent(player -> {
                player.m_5661_(new TextComponent("")
                    .m_7220_(new TextComponent("Completed ").m_130940_(ChatFormatting.GREEN))
                    .m_130946_(name)
                    .m_7220_(new TextComponent("!").m_130940_(ChatFormatting.GREEN)), false);

                player.f_19853_.m_6269_(null, player, SoundEvents.f_12211_,
                        SoundSource.MASTER, 0.75F, 0.75F + player.f_19853_.m_5822_().nextFloat() * 0.25F);
            });
        }
    }

    /**
     * Works like onTaskComplete but sends a red "Time's up!" line with the task name in gray and a
     * yellow suffix, and plays a sound at a fixed volume of 0.5 and pitch of 1.5.
     */
    private void onTaskTimeout(Task task, TaskContext context) {
        String name = task.streamSelfAndDescendants()
                .flatMap(t -> {
                    TaskRenderer<?, ?> renderer = t.getRenderer();
                    if (renderer instanceof BingoRenderer.Leaf leafRenderer) {
                        return Stream.of(leafRenderer.name);
                    }
                    return Stream.empty();
                })
                .findFirst().orElse("Unknown");

        for (Listener listener : context.getVault().get(Vault.LISTENERS).getAll()) {
            listener.getPlayer().ifPresent(player -> {
                player.m_5661_(new TextComponent("")
                    .m_7220_(new TextComponent("Time's up! ").m_130940_(ChatFormatting.RED))
                    .m_7220_(new TextComponent(name).m_130940_(ChatFormatting.GRAY))
                    .m_7220_(new TextComponent(" — next task!").m_130940_(ChatFormatting.YELLOW)), false);

                player.f_19853_.m_6269_(null, player, SoundEvents.f_11668_,
                        SoundSource.MASTER, 0.5F, 1.5F);
            });
        }
    }

    /**
     * The runtime fields follow the parent's data only after population, and their order must
     * match readBits exactly. A presence flag comes before the task, so a null currentTask writes
     * no task data.
     */
    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        if (!this.isPopulated()) {
            return;
        }
        Adapters.INT_SEGMENTED_3.writeBits(this.requiredCompletions, buffer);
        Adapters.INT_SEGMENTED_3.writeBits(this.completedCount, buffer);
        Adapters.INT_SEGMENTED_7.writeBits(this.currentTaskTicks, buffer);
        Adapters.BOOLEAN.writeBits(this.currentTaskMystery, buffer);
        Adapters.BOOLEAN.writeBits(this.currentTask != null, buffer);
        if (this.currentTask != null) {
            Adapters.TASK.writeBits(this.currentTask, buffer);
        }
    }

    @Override
    public void readBits(BitBuffer buffer) {
        // The populated flag is restored by the parent read first, which decides whether the
        // runtime fields follow in the stream.
        super.readBits(buffer);
        if (!this.isPopulated()) {
            return;
        }
        this.requiredCompletions = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
        this.completedCount = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
        this.currentTaskTicks = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
        this.currentTaskMystery = Adapters.BOOLEAN.readBits(buffer).orElse(false);
        boolean hasCurrent = Adapters.BOOLEAN.readBits(buffer).orElse(false);
        // The task is read only when the presence flag was set, mirroring writeBits.
        this.currentTask = hasCurrent ? Adapters.TASK.readBits(buffer).orElse(null) : null;
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        // When the parent produces no tag the result stays empty, and a task that is not yet
        // populated stores only the parent's data.
        return super.writeNbt().map(tag -> {
            if (!this.isPopulated()) {
                return tag;
            }
            Adapters.INT.writeNbt(this.requiredCompletions).ifPresent(t -> tag.m_128365_("requiredCompletions", t));
            Adapters.INT.writeNbt(this.completedCount).ifPresent(t -> tag.m_128365_("completedCount", t));
            Adapters.INT.writeNbt(this.currentTaskTicks).ifPresent(t -> tag.m_128365_("currentTaskTicks", t));
            Adapters.BOOLEAN.writeNbt(this.currentTaskMystery).ifPresent(t -> tag.m_128365_("currentTaskMystery", t));
            // Whether a key is written for a null currentTask depends on TASK_NBT; readNbt treats
            // a missing key as no task.
            Adapters.TASK_NBT.writeNbt(this.currentTask).ifPresent(t -> tag.m_128365_("currentTask", t));
            return tag;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        if (!this.isPopulated()) {
            return;
        }
        // Missing keys default to 0 or false, so older or partial saves still load with no current
        // task.
        this.requiredCompletions = Adapters.INT.readNbt(nbt.m_128423_("requiredCompletions")).orElse(0);
        this.completedCount = Adapters.INT.readNbt(nbt.m_128423_("completedCount")).orElse(0);
        this.currentTaskTicks = Adapters.INT.readNbt(nbt.m_128423_("currentTaskTicks")).orElse(0);
        this.currentTaskMystery = Adapters.BOOLEAN.readNbt(nbt.m_128423_("currentTaskMystery")).orElse(false);
        this.currentTask = Adapters.TASK_NBT.readNbt(nbt.m_128423_("currentTask")).orElse(null);
        if (this.currentTask != null) {
            // The restored task is linked back to this chaos task as its parent, as it would be if
            // attached during play.
            this.currentTask.parent = this;
        }
    }

    @Override
    public Optional<JsonObject> writeJson() {
        // Only the parent's data is stored in JSON; the runtime progress of a chaos run is kept in
        // bits and NBT only.
        return super.writeJson();
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
    }

    /**
     * Holds the tuning values for a chaos task and its task pools keyed by level.
     */
    public static class Config extends ConfiguredTask.Config {
        private int level;
        /** Inclusive range from which the number of required completions is drawn. */
        private int minTasks = 3;
        private int maxTasks = 7;
        /** Ticks per task before timing out. 20 ticks = 1s. Default 240s. */
        private int ticksPerTask = 240 * 20;
        /**
         * Chance from 0 to 1 that a newly generated task is mysterious.
         */
        private float mysteryChance = 0.3f;

        /**
         * Maps a minimum vault level to a weighted pool of candidate tasks.
         */
        private final Map<Integer, WeightedList<Task>> tasks = new HashMap<>();

        /**
         * No ordering check is made here; onPopulate needs max >= min so that its range is
         * positive.
         */
        public void setTaskRange(int min, int max) {
            this.minTasks = min;
            this.maxTasks = max;
        }

        /**
         * Merges every pool whose key is at or below the context's level. For example, with pools
         * at levels 0 and 20, a level-15 vault draws only from the level-0 pool, while a level-25
         * vault draws from both.
         */
        private WeightedList<Task> getTasks(TaskContext context) {
            WeightedList<Task> result = new WeightedList<>();
            this.tasks.forEach((level, tasks) -> {
                if (level <= context.getLevel()) {
                    result.putAll(tasks);
                }
            });
            return result;
        }

        @Override
        public void writeBits(BitBuffer buffer) {
            super.writeBits(buffer);
            Adapters.INT_SEGMENTED_7.writeBits(this.level, buffer);
            Adapters.INT_SEGMENTED_7.writeBits(this.minTasks, buffer);
            Adapters.INT_SEGMENTED_7.writeBits(this.maxTasks, buffer);
            Adapters.INT_SEGMENTED_7.writeBits(this.ticksPerTask, buffer);
            Adapters.FLOAT.writeBits(this.mysteryChance, buffer);

            // Layout: the pool count, then for each pool its level and size, followed by that many
            // task and weight pairs, which readBits consumes in the same order.
            Adapters.INT_SEGMENTED_7.writeBits(this.tasks.size(), buffer);
            this.tasks.forEach((level, tasks) -> {
                Adapters.INT_SEGMENTED_7.writeBits(level, buffer);
                Adapters.INT_SEGMENTED_7.writeBits(tasks.size(), buffer);
                tasks.forEach((task, weight) -> {
                    Adapters.TASK.writeBits(task, buffer);
                    Adapters.DOUBLE.writeBits(weight, buffer);
                });
            });
        }

        @Override
        public void readBits(BitBuffer buffer) {
            super.readBits(buffer);
            this.level = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
            this.minTasks = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
            this.maxTasks = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
            this.ticksPerTask = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
            // Unlike the integer fields, a missing mysteryChance falls back to the 0.3 default
            // instead of throwing.
            this.mysteryChance = Adapters.FLOAT.readBits(buffer).orElse(0.3f);

            // Existing pools are cleared so that a read replaces the config rather than merging
            // into it.
            this.tasks.clear();
            int size = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
            for (int i = 0; i < size; i++) {
                int level = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
                int tasksSize = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
                WeightedList<Task> weightedList = new WeightedList<>();
                for (int j = 0; j < tasksSize; j++) {
                    weightedList.add(
                            Adapters.TASK.readBits(buffer).orElseThrow(),
                            Adapters.DOUBLE.readBits(buffer).orElseThrow()
                    );
                }
                this.tasks.put(level, weightedList);
            }
        }

        @Override
        public Optional<CompoundTag> writeNbt() {
            return super.writeNbt().map(tag -> {
                Adapters.INT.writeNbt(this.level).ifPresent(t -> tag.m_128365_("level", t));
                Adapters.INT.writeNbt(this.minTasks).ifPresent(t -> tag.m_128365_("minTasks", t));
                Adapters.INT.writeNbt(this.maxTasks).ifPresent(t -> tag.m_128365_("maxTasks", t));
                Adapters.INT.writeNbt(this.ticksPerTask).ifPresent(t -> tag.m_128365_("ticksPerTask", t));
                Adapters.FLOAT.writeNbt(this.mysteryChance).ifPresent(t -> tag.m_128365_("mysteryChance", t));

                // The per-level pools are flattened into one list, with each task's compound
                // carrying its own "level" and "weight" keys; task encodings that are not
                // compounds are skipped.
                ListTag taskPools = new ListTag();
                this.tasks.forEach((level, tasks) -> {
                    tasks.forEach((task, weight) -> Adapters.TASK.writeNbt(task).ifPresent(t -> {
                        if (t instanceof CompoundTag taskTag) {
                            Adapters.INT.writeNbt(level).ifPresent(l -> taskTag.m_128365_("level", l));
                            Adapters.DOUBLE.writeNbt(weight).ifPresent(w -> taskTag.m_128365_("weight", w));
                            taskPools.add(t);
                        }
                    }));
                });
                tag.m_128365_("tasks", taskPools);
                return tag;
            });
        }

        @Override
        public void readNbt(CompoundTag nbt) {
            super.readNbt(nbt);
            // level is required and throws if absent, while the other values fall back to the same
            // defaults as the field initializers.
            this.level = Adapters.INT.readNbt(nbt.m_128423_("level")).orElseThrow();
            this.minTasks = Adapters.INT.readNbt(nbt.m_128423_("minTasks")).orElse(3);
            this.maxTasks = Adapters.INT.readNbt(nbt.m_128423_("maxTasks")).orElse(7);
            this.ticksPerTask = Adapters.INT.readNbt(nbt.m_128423_("ticksPerTask")).orElse(240 * 20);
            this.mysteryChance = Adapters.FLOAT.readNbt(nbt.m_128423_("mysteryChance")).orElse(0.3f);

            this.tasks.clear();
            // 10 = compound tag type
            ListTag taskPools = nbt.m_128437_("tasks", 10);
            for (Tag t : taskPools) {
                if (t instanceof CompoundTag taskTag) {
                    // Each entry is regrouped by its level, defaulting to 0, and given its weight,
                    // defaulting to 1.0, with pools created on demand.
                    Adapters.TASK.readNbt(t).ifPresent(task -> {
                        int level = Adapters.INT.readNbt(taskTag.m_128423_("level")).orElse(0);
                        double weight = Adapters.DOUBLE.readNbt(taskTag.m_128423_("weight")).orElse(1.0D);
                        this.tasks.computeIfAbsent(level, l -> new WeightedList<>()).add(task, weight);
                    });
                }
            }
        }

        @Override
        public Optional<JsonObject> writeJson() {
            // Uses the same flattened layout as writeNbt: one array entry per task, each tagged
            // with its level and weight.
            return super.writeJson().map(json -> {
                Adapters.INT.writeJson(this.level).ifPresent(t -> json.add("level", t));
                Adapters.INT.writeJson(this.minTasks).ifPresent(t -> json.add("minTasks", t));
                Adapters.INT.writeJson(this.maxTasks).ifPresent(t -> json.add("maxTasks", t));
                Adapters.INT.writeJson(this.ticksPerTask).ifPresent(t -> json.add("ticksPerTask", t));
                Adapters.FLOAT.writeJson(this.mysteryChance).ifPresent(t -> json.add("mysteryChance", t));

                JsonArray taskPools = new JsonArray();
                this.tasks.forEach((level, tasks) -> {
                    tasks.forEach((task, weight) -> Adapters.TASK.writeJson(task).ifPresent(t -> {
                        if (t instanceof JsonObject taskJson) {
                            Adapters.INT.writeJson(level).ifPresent(l -> taskJson.add("level", l));
                            Adapters.DOUBLE.writeJson(weight).ifPresent(w -> taskJson.add("weight", w));
                            taskPools.add(t);
                        }
                    }));
                });
                json.add("tasks", taskPools);
                return json;
            });
        }

        @Override
        public void readJson(JsonObject json) {
            super.readJson(json);
            this.level = Adapters.INT.readJson(json.get("level")).orElseThrow();
            this.minTasks = Adapters.INT.readJson(json.get("minTasks")).orElse(3);
            this.maxTasks = Adapters.INT.readJson(json.get("maxTasks")).orElse(7);
            this.ticksPerTask = Adapters.INT.readJson(json.get("ticksPerTask")).orElse(240 * 20);
            this.mysteryChance = Adapters.FLOAT.readJson(json.get("mysteryChance")).orElse(0.3f);

            this.tasks.clear();
            // A config with no "tasks" array loads with empty pools, so generateTask will return
            // null.
            JsonArray taskPools = json.getAsJsonArray("tasks");
            if (taskPools == null) {
                return;
            }
            for (JsonElement t : taskPools) {
                // Entries that are not objects are skipped; the level and weight defaults match
                // readNbt.
                if (t instanceof JsonObject taskJson) {
                    Adapters.TASK.readJson(t).ifPresent(task -> {
                        int level = Adapters.INT.readJson(taskJson.get("level")).orElse(0);
                        double weight = Adapters.DOUBLE.readJson(taskJson.get("weight")).orElse(1.0D);
                        this.tasks.computeIfAbsent(level, l -> new WeightedList<>()).add(task, weight);
                    });
                }
            }
        }
    }
}
