package selnenor.vault.core.vault.objective.scavenger;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.LootableBlockGenerationEvent;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.world.data.tile.PartialTile;
import selnenor.vault.core.world.data.tile.TilePredicate;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Scavenger task whose items come with the loot of lootable blocks (chests) the predicate matches:
 * with the probability, one weighted entry's item is added to the generated loot.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ChestScavengerTask extends OreScavengerTask {
	public final TilePredicate target;

	public ChestScavengerTask(TilePredicate target, double probability, ResourceLocation icon, WeightedList<Entry> entries) {
		super(probability, icon, (WeightedList) entries);
		this.target = target;
	}

	@Override
	public void initServer(VirtualWorld world, Vault vault, Objective objective) {
		CommonEvents.LOOTABLE_BLOCK_GENERATION_EVENT.register(objective, data -> {
			if (data.getPhase() != LootableBlockGenerationEvent.Phase.POST || data.getTile().m_58904_() != world) {
				return;
			}
			if (!this.target.test(PartialTile.of(data.getState(), data.getTile().m_187480_(), data.getPos()))) {
				return;
			}
			data.getLoot().addAll(roll(this, world, vault, data.getPos()));
		});
	}

	/**
	 * With the task's probability, one weighted entry's item marked for the vault, as the
	 * ITEM_SCAVENGE_TASK listeners leave it; otherwise nothing.
	 */
	static List<ItemStack> roll(OreScavengerTask task, VirtualWorld world, Vault vault, BlockPos pos) {
		List<ItemStack> items = new ArrayList<>();
		if (world.m_5822_().nextDouble() < task.probability) {
			task.entries.getRandom(world.m_5822_()).ifPresent(entry -> {
				items.add(task.createStack(vault, entry.item));
				CommonEvents.ITEM_SCAVENGE_TASK.invoke(vault, world, pos, items);
			});
		}
		return items;
	}

	public static class Entry extends OreScavengerTask.Entry {
		public Entry(ItemStack item, double multiplier, int color) {
			super(item, multiplier, color);
		}
	}
}
