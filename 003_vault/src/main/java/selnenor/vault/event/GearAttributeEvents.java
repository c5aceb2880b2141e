package selnenor.vault.event;

import selnenor.vault.snapshot.AttributeSnapshot;
import selnenor.vault.snapshot.AttributeSnapshotHelper;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Runs code with a player's gear attribute snapshot.
 */
public class GearAttributeEvents {
	/**
	 * Runs the action with the player's snapshot, if the player can have one; the flag asks for a
	 * snapshot of the player's current gear.
	 */
	public static void withSnapshot(ServerPlayer player, boolean current, BiConsumer<ServerPlayer, AttributeSnapshot> action) {
		if (AttributeSnapshotHelper.canHaveSnapshot(player)) action.accept(player, AttributeSnapshotHelper.getInstance().getSnapshot(player));
	}
}
