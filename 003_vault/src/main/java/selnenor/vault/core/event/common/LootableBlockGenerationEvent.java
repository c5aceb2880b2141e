/*
 * Lets listeners take part in generating a lootable block's loot. A caller invokes the event twice
 * with the same Data type, once per Phase. In the PRE phase, setters can change the loot table,
 * the version and the random before the loot is rolled. In the POST phase, listeners work on the
 * rolled list. A listener registered directly on this event runs for both phases, so it must check
 * getPhase itself.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.Version;
import selnenor.vault.core.event.Event;
import selnenor.vault.core.random.RandomSource;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A lootable block generating its loot: PRE listeners may change the table, version and random
 * or add items; POST listeners see (and may change) the final list.
 */
public class LootableBlockGenerationEvent extends Event<LootableBlockGenerationEvent, LootableBlockGenerationEvent.Data> {
	public LootableBlockGenerationEvent() {
	}

	protected LootableBlockGenerationEvent(LootableBlockGenerationEvent parent) {
		super(parent);
	}

	@Override
	public LootableBlockGenerationEvent createChild() {
		return new LootableBlockGenerationEvent(this);
	}

	/**
	 * Builds a new Data on each call, so changes made in the PRE phase reach generation only
	 * through the returned object.
	 */
	public Data invoke(@Nullable ServerPlayer player, BlockState state, BlockPos pos, ResourceLocation lootTable, BlockEntity tile, List<ItemStack> loot,
			Version version, RandomSource random, Phase phase) {
		return this.invoke(new Data(player, state, pos, lootTable, tile, loot, version, random, phase));
	}

	/**
	 * A listener that acts on only one phase should check getPhase; the event does not split the
	 * phases into children.
	 */
	public enum Phase {
		PRE, POST
	}

	/**
	 * Lombok generates a getter for every field, including getPhase and getPlayer.
	 */
	@Getter
	public static class Data {
		@Nullable
		private final ServerPlayer player;
		private final BlockState state;
		private final BlockPos pos;
		/**
		 * Only lootTable, version and random get setters. The other fields are fixed once the Data
		 * is built, although the loot list object itself is shared with the caller.
		 */
		@Setter
		private ResourceLocation lootTable;
		private final BlockEntity tile;
		private final List<ItemStack> loot;
		@Setter
		private Version version;
		@Setter
		private RandomSource random;
		private final Phase phase;

		public Data(@Nullable ServerPlayer player, BlockState state, BlockPos pos, ResourceLocation lootTable, BlockEntity tile, List<ItemStack> loot,
				Version version, RandomSource random, Phase phase) {
			this.player = player;
			this.state = state;
			this.pos = pos;
			this.lootTable = lootTable;
			this.tile = tile;
			this.loot = loot;
			this.version = version;
			this.random = random;
			this.phase = phase;
		}
	}
}
