/*
 * Defines a scavenger task fed by mining generated vault ore. createGoal draws a weighted entry
 * and sizes its goal. initServer hooks player mining in the given world: each generated
 * VaultOreBlock broken there gets a chance roll, and a win drops one item from a weighted entry at
 * the block after ITEM_SCAVENGE_TASK listeners have seen the list.
 */
package selnenor.vault.core.vault.objective.scavenger;

import selnenor.vault.block.VaultOreBlock;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.random.ChunkRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.EventPriority;

public class OreScavengerTask extends ScavengeTask {

    public final double probability;
    public final ResourceLocation icon;
    public final WeightedList<Entry> entries;

    public OreScavengerTask(double probability, ResourceLocation icon, WeightedList<Entry> entries) {
        this.probability = probability;
        this.icon = icon;
        this.entries = entries;
    }

    @Override
    protected Optional<ScavengerGoal> createGoal(int count, RandomSource random, MultiplierOverride override) {
        // When getRandom yields nothing, no goal is made; the icon comes from the task and the
        // color from the entry, the reverse of the mob task.
        return this.entries.getRandom(random).map(entry -> {

            double multiplier = Math.max(0, override.apply(entry.item, entry.multiplier));

            // The count is rounded up: count 7 with multiplier 0.5 gives ceil(3.5) = 4.
            return new ScavengerGoal((int) Math.ceil(count * multiplier)).put(entry.item, this.icon, entry.color);
        });
    }



    @Override
    public void initServer(VirtualWorld world, Vault vault, Objective objective) {
        // Registered at EventPriority.LOW, so it runs after higher-priority handlers of the same
        // mining event.
        CommonEvents.PLAYER_MINE.register(objective, EventPriority.LOW, data -> {
            if (data.getPlayer().f_19853_ != world) {
                return;
            }

            if (!(data.getState().m_60734_() instanceof VaultOreBlock)) {
                return;
            }

            if (!data.getState().m_61143_(VaultOreBlock.GENERATED)) {
                return;
            }

            // The roll is seeded from the vault seed, the block position and a constant, so a
            // given block in a given vault always wins or always loses, however often it is mined.
            ChunkRandom random = ChunkRandom.any();
            BlockPos pos = data.getPos();
            random.setBlockSeed(vault.get(Vault.SEED), pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 110307L);

            if (random.nextDouble() >= this.probability) {
                return;
            }

            // The entry is drawn from the world random, so only the roll, not the item, repeats
            // for a given block.
            this.entries.getRandom(world.m_5822_()).ifPresent(entry -> {

                List<ItemStack> items = new ArrayList<>();
                items.add(this.createStack(vault, entry.item));

                CommonEvents.ITEM_SCAVENGE_TASK.invoke(vault, world, data.getPos(), items);

                // Each item left in the list is dropped at the mined position through
                // Block.m_49840_.
                items.forEach(item -> Block.m_49840_(world, pos, item));
            });
        });
    }

    public static class Entry {

        public final ItemStack item;
        public final double multiplier;
        public final int color;

        public Entry(ItemStack item, double multiplier, int color) {
            this.item = item;
            this.multiplier = multiplier;
            this.color = color;
        }
    }

}
