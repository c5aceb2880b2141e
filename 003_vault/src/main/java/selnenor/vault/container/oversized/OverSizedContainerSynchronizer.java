/*
 * Wraps another container synchronizer for one server player. Each of its four methods passes its
 * call and arguments unchanged to the wrapped synchronizer, so what reaches the player is exactly
 * what the delegate sends.
 */
package selnenor.vault.container.oversized;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

/**
 * The synchronizer of a server player's oversized menu. Slot contents go to that player through
 * the wrapped synchronizer.
 */
public class OverSizedContainerSynchronizer implements ContainerSynchronizer {
	private final ContainerSynchronizer delegate;
	private final ServerPlayer player;

	public OverSizedContainerSynchronizer(ContainerSynchronizer delegate, ServerPlayer player) {
		this.delegate = delegate;
		this.player = player;
	}

	@Override
	public void m_142589_(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
		// Full sync of the menu: every slot stack, the carried stack and the data values, passed
		// through as given.
		this.delegate.m_142589_(menu, items, carried, data);
	}

	@Override
	public void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack) {
		// Single-slot update, forwarded with the same slot index and stack.
		this.delegate.m_142074_(menu, slot, stack);
	}

	@Override
	public void m_142529_(AbstractContainerMenu menu, ItemStack carried) {
		this.delegate.m_142529_(menu, carried);
	}

	@Override
	public void m_142153_(AbstractContainerMenu menu, int id, int value) {
		// Data value update, forwarded with the same id and value.
		this.delegate.m_142153_(menu, id, value);
	}
}
