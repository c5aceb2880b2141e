package selnenor.vault.item;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The vault compass. */
public class CompassItem extends Item {
	public CompassItem(Properties properties) {
		super(properties);
	}

	/** The first compass the player carries, if any. */
	public static Optional<ItemStack> getCompass(Player player) {
		return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_() instanceof CompassItem).findFirst();
	}
}
