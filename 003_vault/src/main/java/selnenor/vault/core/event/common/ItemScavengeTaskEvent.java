package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/**
 * A scavenger task is about to drop its items at a position; listeners may change or add stacks.
 */
public class ItemScavengeTaskEvent extends Event<ItemScavengeTaskEvent, ItemScavengeTaskEvent.Data> {
	public ItemScavengeTaskEvent() {}
	protected ItemScavengeTaskEvent(ItemScavengeTaskEvent parent) { super(parent); }

	@Override
	public ItemScavengeTaskEvent createChild() {
		return new ItemScavengeTaskEvent(this);
	}

	public Data invoke(Vault vault, VirtualWorld world, BlockPos pos, List<ItemStack> items) {
		return this.invoke(new Data(vault, world, pos, items));
	}

	public record Data(Vault vault, VirtualWorld world, BlockPos pos, List<ItemStack> items) {
	}
}
