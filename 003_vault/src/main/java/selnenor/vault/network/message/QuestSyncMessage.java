/*
 * Delivers the player's quest state as a single NBT tag. The client rebuilds it with
 * QuestState.fromNbt on the main thread and passes it to ClientQuestState.INSTANCE.updateState.
 */
package selnenor.vault.network.message;

import selnenor.vault.quest.QuestState;
import selnenor.vault.quest.client.ClientQuestState;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: the player's quest state, as NBT. */
public record QuestSyncMessage(CompoundTag state) {
	public static void encode(QuestSyncMessage message, FriendlyByteBuf buffer) {
		buffer.m_130079_(message.state);
	}

	public static QuestSyncMessage decode(FriendlyByteBuf buffer) {
		return new QuestSyncMessage(buffer.m_130260_());
	}

	public static void handle(QuestSyncMessage message, Supplier<Context> contextSupplier) {
		// Parsing happens inside the queued task, so fromNbt and the state update run together on
		// the client's main thread.
		contextSupplier.get().enqueueWork(() -> ClientQuestState.INSTANCE.updateState(QuestState.fromNbt(message.state)));
		contextSupplier.get().setPacketHandled(true);
	}
}
