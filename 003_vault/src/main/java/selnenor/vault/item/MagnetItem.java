package selnenor.vault.item;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A magnet: gear that pulls items toward the player carrying it.
 */
public class MagnetItem extends Item {
	public MagnetItem(Properties properties) {
		super(properties);
	}

	/** The magnet the player carries (hands first, then the inventory), if any. */
	public static Optional<ItemStack> getMagnet(Player player) {
		for (ItemStack stack : java.util.List.of(player.m_21205_(), player.m_21206_())) {
			if (stack.m_41720_() instanceof MagnetItem) return Optional.of(stack);
		}
		for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
			ItemStack stack = player.m_150109_().m_8020_(slot);
			if (stack.m_41720_() instanceof MagnetItem) return Optional.of(stack);
		}
		return Optional.empty();
	}
}
