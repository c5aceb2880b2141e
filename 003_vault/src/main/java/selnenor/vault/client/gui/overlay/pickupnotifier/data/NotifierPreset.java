package selnenor.vault.client.gui.overlay.pickupnotifier.data;

import selnenor.vault.client.gui.overlay.pickupnotifier.NotifierGroupManager;

import net.minecraft.world.item.ItemStack;

/**
 * A pickup notifier filter: which picked-up items it lets the notifier show.
 */
public interface NotifierPreset {
	boolean shouldNotify(ItemStack stack, NotifierGroupManager groups);

	String getName();

	String getId();
}
