package selnenor.vault.item.bottle;

import net.minecraft.world.item.Item;

/**
 * A drinkable vault bottle.
 */
public class BottleItem extends Item {
	public BottleItem(Properties properties) {
		super(properties);
	}
}
