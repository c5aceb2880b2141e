package selnenor.vault.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * An item that knows its registry name from construction.
 */
public class BasicItem extends Item {
	public BasicItem(ResourceLocation id, Item.Properties properties) {
		super(properties);
		this.setRegistryName(id);
	}
}
