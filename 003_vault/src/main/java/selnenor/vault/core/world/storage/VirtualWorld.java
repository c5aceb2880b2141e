package selnenor.vault.core.world.storage;

import selnenor.vault.core.world.threading.ThreadingMode;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * A level made at run time for one vault, with its own dimension id. It is ticked by
 * {@code VirtualWorlds} once registered there.
 */
public class VirtualWorld extends ServerLevel {
	private final ThreadingMode threadingMode;

	protected VirtualWorld(MinecraftServer server, ResourceKey<Level> dimension, ThreadingMode threadingMode) {
		super(server, dimension);
		this.threadingMode = threadingMode;
	}

	public static VirtualWorld create(ResourceLocation id, ThreadingMode threadingMode) {
		return new VirtualWorld(ServerLifecycleHooks.getCurrentServer(), ResourceKey.m_135785_(Level.DIMENSION_REGISTRY, id), threadingMode);
	}

	public ThreadingMode getThreadingMode() {
		return this.threadingMode;
	}
}
