/*
 * Defines a scavenger task whose items come from mob deaths. createGoal picks one entry with equal
 * weight and turns a requested count into a goal for that entry's item. initServer hooks entity
 * drops in the given world and, on a chance roll, adds one scavenger item chosen among the entries
 * whose predicates accept the dead entity. Listeners of ITEM_SCAVENGE_TASK receive the item list
 * before it becomes drops.
 */
package selnenor.vault.core.vault.objective.scavenger;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class MobScavengerTask extends ScavengeTask {

    /**
     * Chance per eligible death that a scavenger item drops; initServer skips whenever its draw is
     * at or above this value.
     */
    public final double probability;
    public final ResourceLocation icon;
    public final int color;
    /**
     * A fixed-size list backed by the constructor's varargs array, since it comes from
     * Arrays.asList.
     */
    public final List<Entry> entries;

    public MobScavengerTask(double probability, ResourceLocation icon, int color, Entry... entries) {
        this.probability = probability;
        this.icon = icon;
        this.color = color;
        this.entries = Arrays.asList(entries);
    }

    @Override
    protected Optional<ScavengerGoal> createGoal(int count, RandomSource random, MultiplierOverride override) {
        // Picks among all entries with equal weight, regardless of which mobs the vault holds.
        Entry entry = this.entries.get(random.nextInt(this.entries.size()));
        // An entry's own icon wins; the task icon is the fallback when it is null.
        ResourceLocation icon = entry.icon != null ? entry.icon : this.icon;

        // The override may replace the entry multiplier; a negative result is clamped to 0, which
        // gives a goal of 0.
        double multiplier = Math.max(0, override.apply(entry.item, entry.multiplier));

        // The count is rounded up: count 10 with multiplier 0.25 gives ceil(2.5) = 3.
        return Optional.of(
                new ScavengerGoal((int) Math.ceil(count * multiplier)).put(entry.item, icon, this.color)
        );
    }

    @Override
    public void initServer(VirtualWorld world, Vault vault, Objective objective) {
        CommonEvents.ENTITY_DROPS.register(objective, event -> {
            LivingEntity entity = event.getEntityLiving();

            if (entity.f_19853_ != world) {
                return;
            }

            if (world.m_5822_().nextDouble() >= this.probability) {
                return;
            }

            // Only entries with at least one predicate accepting the entity qualify, so an entry
            // with an empty group never drops here.
            List<Entry> matchingEntries = this.entries.stream()
                    .filter(entry -> entry.group.stream().anyMatch(entityPredicate -> entityPredicate.test(entity)))
                    .toList();

            if (matchingEntries.isEmpty()) {
                return;
            }

            // The drop is chosen uniformly among the matching entries only, not among all entries
            // as in createGoal.
            Entry entry = matchingEntries.get(world.m_5822_().nextInt(matchingEntries.size()));

            ItemStack stack = this.createStack(vault, entry.item);

            // A mutable list is handed to ITEM_SCAVENGE_TASK, and whatever it holds afterwards is
            // turned into drops at the entity's position.
            List<ItemStack> items = new ArrayList<>();
            items.add(stack);

            CommonEvents.ITEM_SCAVENGE_TASK.invoke(vault, world, entity.m_142538_(), items);

            for (ItemStack item : items) {
                ItemEntity itemEntity = new ItemEntity(world, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), item);
                event.getDrops().add(itemEntity);
            }
        });
    }

    /**
     * One possible item, with its goal multiplier, the entity predicates that make it drop, and an
     * optional icon overriding the task icon.
     */
    public static class Entry {

        public final ItemStack item;
        public final double multiplier;
        public final List<EntityPredicate> group;
        @Nullable
        public final ResourceLocation icon;

        /**
         * The varargs constructors wrap the predicates with List.of, which rejects null elements.
         */
        public Entry(ItemStack item, double multiplier, EntityPredicate... entityPredicate) {
            this(item, multiplier, List.of(entityPredicate), null);
        }

        public Entry(ItemStack item, double multiplier, List<EntityPredicate> entityPredicate) {
            this(item, multiplier, entityPredicate, null);
        }

        public Entry(ItemStack item, double multiplier, List<EntityPredicate> entityPredicate, @Nullable ResourceLocation icon) {
            this.item = item;
            this.multiplier = multiplier;
            this.group = entityPredicate;
            this.icon = icon;
        }

        public Entry(ItemStack item, double multiplier, @Nullable ResourceLocation icon, EntityPredicate... entityPredicate) {
            this(item, multiplier, List.of(entityPredicate), icon);
        }
    }

}
