package selnenor.vault.util;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MiscUtils {
	private static final UUID NIL = new UUID(0L, 0L);

	/** Sends the message to the chat of every player on the server. */
	public static void broadcast(Component message) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server != null) {
			server.m_6846_().m_11314_().forEach(player -> player.m_6352_(message, NIL));
		}
	}
}
