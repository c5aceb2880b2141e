/*
 * A tick handler on the Forge event bus builds a party sync message for each online player and
 * sends it to that player.
 */
package selnenor.vault.event;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ClientboundPartySyncMessage;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Once a second every player is sent its party and the members' health for the party HUD.
 */
@Mod.EventBusSubscriber
public class PartySyncEvents {
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		// Goes on only in the END phase, with a running server, and when m_129921_() divides
		// evenly by 20; every other tick returns at once.
		if (event.phase != TickEvent.Phase.END || server == null || server.m_129921_() % 20 != 0) return;
		for (ServerPlayer player : server.m_6846_().m_11314_()) {
			// Each message is built from the server and the recipient, so it is made anew for
			// every player.
			ModNetwork.sendTo(ClientboundPartySyncMessage.of(server, player), player);
		}
	}
}
