package selnenor.vault.gear.trinket;

import selnenor.vault.item.gear.TrinketItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Finds the trinkets a player wears in the trinket curio slots.
 */
public class TrinketHelper {
	public static final List<String> SLOTS = List.of("blue_trinket", "red_trinket");

	/**
	 * The worn trinkets whose effect is of the given class, in slot order.
	 */
	public static <T extends TrinketEffect<?>> List<WornTrinket> getTrinkets(Player player, Class<T> effectClass) {
		List<WornTrinket> trinkets = new ArrayList<>();
		for (String slot : SLOTS) {
			CuriosApi.getCuriosHelper().findCurio(player, slot, 0).map(result -> result.stack()).ifPresent(stack ->
					TrinketItem.getTrinket(stack).filter(effectClass::isInstance).ifPresent(effect -> trinkets.add(new WornTrinket(stack, effect))));
		}
		return trinkets;
	}

	/**
	 * A worn trinket stack and its effect; usable while the trinket item is not on cooldown.
	 */
	public record WornTrinket(ItemStack stack, TrinketEffect<?> trinket) {
		public boolean isUsable(Player player) {
			return !player.m_36335_().m_41519_(this.stack.m_41720_());
		}
	}
}
