/*
 * Keeps one shared tick counter, which the static event handler advances once per client tick and
 * getTick reads.
 */
package selnenor.vault.client.util;

import selnenor.vault.VaultMod;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Counts client ticks (for text that animates with time).
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, value = Dist.CLIENT)
public class ClientScheduler {
	public static final ClientScheduler INSTANCE = new ClientScheduler();
	private int tick;

	public int getTick() {
		return this.tick;
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Both phases fire every tick; counting only END keeps the counter to one step per tick.
		if (event.phase == TickEvent.Phase.END) {
			INSTANCE.tick++;
		}
	}
}
