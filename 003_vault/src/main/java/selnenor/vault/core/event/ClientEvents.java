/*
 * Forwards each Forge client tick event, on the client only, to CLIENT_TICK.
 */
package selnenor.vault.core.event;

import selnenor.vault.VaultMod;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's client events, invoked from their Forge events.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, value = Dist.CLIENT)
public class ClientEvents {
	/**
	 * Not added to CommonEvents.REGISTRY, which lists only that class's events.
	 */
	public static final ForgeEvent.Tick<TickEvent.ClientTickEvent> CLIENT_TICK = new ForgeEvent.Tick<>();

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		CLIENT_TICK.invoke(event);
	}
}
