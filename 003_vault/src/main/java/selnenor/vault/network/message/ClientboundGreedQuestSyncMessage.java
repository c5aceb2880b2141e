/*
 * Sends a player's greed quest slots along with the tier and reputation they were drawn for.
 * encode writes the slot count, each slot as NBT, then tier and reputation. decode reads in that
 * order and rebuilds each slot with GreedQuestSlot.readNbt. On the client, handle stores the
 * message in ClientGreedTreeData and then refreshes an open GreedElementContainerScreen.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.client.gui.screen.player.GreedElementContainerScreen;
import selnenor.vault.greed.GreedQuestSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: the player's greed quest slots, with the tier and reputation they were drawn for. */
public class ClientboundGreedQuestSyncMessage {
	private final List<GreedQuestSlot> questSlots;
	private final int greedTier;
	private final int greedReputation;

	public ClientboundGreedQuestSyncMessage(List<GreedQuestSlot> questSlots, int greedTier, int greedReputation) {
		this.questSlots = questSlots;
		this.greedTier = greedTier;
		this.greedReputation = greedReputation;
	}

	public List<GreedQuestSlot> getQuestSlots() {
		return this.questSlots;
	}

	public int getGreedTier() {
		return this.greedTier;
	}

	public int getGreedReputation() {
		return this.greedReputation;
	}

	public static void encode(ClientboundGreedQuestSyncMessage message, FriendlyByteBuf buffer) {
		// The count comes first so decode knows how many slot compounds follow.
		buffer.m_130130_(message.questSlots.size());
		message.questSlots.forEach(slot -> buffer.m_130079_(slot.writeNbt()));
		buffer.m_130130_(message.greedTier);
		buffer.m_130130_(message.greedReputation);
	}

	public static ClientboundGreedQuestSyncMessage decode(FriendlyByteBuf buffer) {
		List<GreedQuestSlot> slots = new ArrayList<>();
		// Counts down from the sent size; 0 leaves the list empty and goes straight to the two
		// ints.
		for (int i = buffer.m_130242_(); i > 0; i--) {
			slots.add(GreedQuestSlot.readNbt(buffer.m_130260_()));
		}
		// Constructor arguments are read left to right, so tier is read before reputation,
		// matching encode.
		return new ClientboundGreedQuestSyncMessage(slots, buffer.m_130242_(), buffer.m_130242_());
	}

	public static void handle(ClientboundGreedQuestSyncMessage message, Supplier<Context> contextSupplier) {
		contextSupplier.get().enqueueWork(() -> {
			// Storing comes first, so an open screen is refreshed only after the client data holds
			// this message.
			ClientGreedTreeData.updateQuestData(message);
			if (Minecraft.m_91087_().f_91080_ instanceof GreedElementContainerScreen screen) {
				screen.update();
			}
		});
		contextSupplier.get().setPacketHandled(true);
	}
}
