package selnenor.vault.item;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.util.calc.PlayerStat;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A magnet: gear that pulls items toward the player carrying it, from within the player's pickup
 * range ({@link PlayerStat#PICKUP_RANGE}, from {@link #BASE_PICKUP_RANGE} blocks).
 */
public class MagnetItem extends Item {
	public static final float BASE_PICKUP_RANGE = 4.0F;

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

	/** Each tick in a player's inventory, the item entities within the pickup range come to the player. */
	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		if (level.f_46443_ || !(entity instanceof Player player)) return;
		float range = CommonEvents.PLAYER_STAT.invoke(PlayerStat.PICKUP_RANGE, player, BASE_PICKUP_RANGE);
		level.m_6443_(ItemEntity.class, player.m_142469_().m_82400_(range), item -> item.m_20280_(player) <= range * range)
			.forEach(item -> item.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_()));
	}
}
