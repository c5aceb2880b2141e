/*
 * Records, by player UUID, whether each player's latest critical hit event ended as a crit, so
 * damage code running later can ask through getCrit.
 */
package selnenor.vault.util.damage;

import selnenor.vault.VaultMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remembers whether each player's latest attack was a critical hit.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class CritHelper {
	private static final Map<UUID, Boolean> CRITS = new HashMap<>();

	/**
	 * Lowest priority, so the result is read only after the other listeners have had the chance to
	 * change it.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onCriticalHit(CriticalHitEvent event) {
		// ALLOW forces a crit, DEFAULT defers to the vanilla decision, and any other result counts
		// as no crit.
		boolean crit = event.getResult() == Event.Result.ALLOW || event.getResult() == Event.Result.DEFAULT && event.isVanillaCritical();
		CRITS.put(event.getPlayer().m_142081_(), crit);
	}

	public static boolean getCrit(Player player) {
		// A player with no recorded event reads false.
		return CRITS.getOrDefault(player.m_142081_(), false);
	}
}
