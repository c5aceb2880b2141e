package selnenor.vault.event.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the Forge bus when the gear a server player wears or holds changed.
 */
public class VaultGearEquipmentChangeEvent extends Event {
	private final ServerPlayer player;

	public VaultGearEquipmentChangeEvent(ServerPlayer player) {
		this.player = player;
	}

	public ServerPlayer getPlayer() {
		return this.player;
	}
}
