/*
 * Makes scavenger items drop from coin piles as players mine them. initServer registers a
 * player-mine handler under the objective. The handler skips events from other worlds and from
 * blocks whose registry id is not the coin pile's. It then rolls the task's probability and
 * weighted entries through ChestScavengerTask.roll and drops each resulting stack at the mined
 * position.
 */
package selnenor.vault.core.vault.objective.scavenger;

import selnenor.vault.VaultMod;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.world.storage.VirtualWorld;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Scavenger task whose items drop, with the probability, from the vault's coin piles as they are
 * mined: one weighted entry's item at the pile's position.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CoinStacksScavengerTask extends OreScavengerTask {
	// Blocks are matched by registry id, so only this one block counts as a pile.
	public static final ResourceLocation COIN_PILE = VaultMod.id("coin_pile");

	public CoinStacksScavengerTask(double probability, ResourceLocation icon, WeightedList<Entry> entries) {
		super(probability, icon, (WeightedList) entries);
	}

	@Override
	public void initServer(VirtualWorld world, Vault vault, Objective objective) {
		CommonEvents.PLAYER_MINE.register(objective, data -> {
			// The world check keeps the handler to mining done in this vault's world.
			if (data.getPlayer().f_19853_ != world || !COIN_PILE.equals(ForgeRegistries.BLOCKS.getKey(data.getState().m_60734_()))) {
				return;
			}
			// A failed roll returns an empty list, so nothing drops.
			ChestScavengerTask.roll(this, world, vault, data.getPos()).forEach(item -> Block.m_49840_(world, data.getPos(), item));
		});
	}

	public static class Entry extends OreScavengerTask.Entry {
		public Entry(ItemStack item, double multiplier, int color) {
			super(item, multiplier, color);
		}
	}
}
