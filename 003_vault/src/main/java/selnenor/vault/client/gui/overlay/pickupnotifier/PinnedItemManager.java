package selnenor.vault.client.gui.overlay.pickupnotifier;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Items pinned to the top of the pickup notifier, each with how many of it were picked up since
 * it was pinned (pins are made by the pin screen, not in this build).
 */
public class PinnedItemManager {
	private static final PinnedItemManager INSTANCE = new PinnedItemManager();
	private final Map<ResourceLocation, Long> pinned = new LinkedHashMap<>();

	public static PinnedItemManager getInstance() {
		return INSTANCE;
	}

	public boolean isPinned(ItemStack stack) {
		return this.pinned.containsKey(stack.m_41720_().getRegistryName());
	}

	public void addCount(ResourceLocation itemId, int count) {
		this.pinned.computeIfPresent(itemId, (id, old) -> old + count);
	}

	public Map<ResourceLocation, Long> getAllPinnedItems() {
		return this.pinned;
	}

	public Collection<ResourceLocation> getPinnedItemIds() {
		return this.pinned.keySet();
	}
}
