package selnenor.vault.event.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the Forge bus when a player is taken off a vault's player list.
 */
public class VaultLeaveEvent extends Event {
	private final ServerPlayer player;

	public VaultLeaveEvent(ServerPlayer player) {
		this.player = player;
	}

	public ServerPlayer getPlayer() {
		return this.player;
	}
}
