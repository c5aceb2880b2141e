/*
 * Holds a static list of virtual worlds and ticks a snapshot of it at the start of each server
 * tick. It empties the list when the server stops, so a later server in the same process starts
 * with none.
 */
package selnenor.vault.world.data;

import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The virtual worlds of the running server; each is ticked at the start of a server tick.
 */
@Mod.EventBusSubscriber(modid = "the_vault")
public class VirtualWorlds {
	private static final List<VirtualWorld> WORLDS = new ArrayList<>();

	public static void register(VirtualWorld world) {
		WORLDS.add(world);
	}

	public static List<VirtualWorld> getAll() {
		// Returns a copy, so a world registered while others tick is first ticked on the next
		// server tick.
		return List.copyOf(WORLDS);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase == TickEvent.Phase.START) {
			getAll().forEach(VirtualWorld::tick);
		}
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		WORLDS.clear();
	}
}
