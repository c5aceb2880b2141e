/*
 * Carries one greed tree screen action from client to server, as an Action, a node id and a slot
 * number. On the main thread, handle dispatches the action to the sender's PlayerGreedTreeData.
 * Each branch uses only the field it needs: nodeId for UNLOCK_NODE, and slot for the four quest
 * and challenge actions.
 */
package selnenor.vault.network.message;

import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The greed tree screen's action: opened (quests and challenges drawn if not yet), a node to
 * unlock, or the quest or challenge slot to accept or abandon. The server decides and syncs back.
 */
public record ServerboundGreedTreeActionMessage(Action action, String nodeId, int slot) {
	public enum Action {
		/**
		 * Decoded by class on the server, so client and server must agree on these constants for
		 * an action to arrive as the one sent.
		 */
		OPEN, UNLOCK_NODE, ACCEPT_QUEST, ABANDON_QUEST, ACCEPT_CHALLENGE, ABANDON_CHALLENGE
	}

	public static void encode(ServerboundGreedTreeActionMessage message, FriendlyByteBuf buffer) {
		buffer.m_130068_(message.action);
		// The node id and slot are written for every action, even those that ignore them, so the
		// layout never depends on the action.
		buffer.m_130070_(message.nodeId);
		buffer.writeInt(message.slot);
	}

	public static ServerboundGreedTreeActionMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundGreedTreeActionMessage(buffer.m_130066_(Action.class), buffer.m_130277_(), buffer.readInt());
	}

	public static void handle(ServerboundGreedTreeActionMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			// Without a sending player there is no data to act on, so the task returns.
			if (player == null) {
				return;
			}
			PlayerGreedTreeData data = PlayerGreedTreeData.get(player.m_183503_());
			switch (message.action) {
				case OPEN -> {
					// Opening populates quests first and then challenges, on every OPEN message.
					data.populateQuestsIfNeeded(player);
					data.populateChallengesIfNeeded(player);
				}
				case UNLOCK_NODE -> data.unlockNode(player, message.nodeId);
				case ACCEPT_QUEST -> data.acceptQuest(player, message.slot);
				case ABANDON_QUEST -> data.abandonQuest(player, message.slot);
				case ACCEPT_CHALLENGE -> data.acceptChallenge(player, message.slot);
				case ABANDON_CHALLENGE -> data.abandonChallenge(player, message.slot);
			}
		});
		context.setPacketHandled(true);
	}
}
