package selnenor.vault.util;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;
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

	/** A random point inside the block. */
	public static Vec3 getRandomOffset(BlockPos pos, Random random) {
		return new Vec3(pos.m_123341_() + random.nextDouble(), pos.m_123342_() + random.nextDouble(), pos.m_123343_() + random.nextDouble());
	}
}
