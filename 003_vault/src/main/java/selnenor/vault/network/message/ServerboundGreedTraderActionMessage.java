package selnenor.vault.network.message;

import selnenor.vault.container.GreedTraderContainer;
import selnenor.vault.world.data.PlayerGreedTraderData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The greed trader screen's action: buy the offer at tradeIndex, reroll the greed quests
 * (QUEST_REROLL), or (with another negative index) reroll the shop. Ignored unless the sender has
 * the trader menu open.
 */
public record ServerboundGreedTraderActionMessage(int tradeIndex) {
	public static final int REROLL = -1;
	public static final int QUEST_REROLL = -2;

	public static void encode(ServerboundGreedTraderActionMessage message, FriendlyByteBuf buffer) {
		buffer.writeInt(message.tradeIndex);
	}

	public static ServerboundGreedTraderActionMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundGreedTraderActionMessage(buffer.readInt());
	}

	public static void handle(ServerboundGreedTraderActionMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			if (player != null && player.f_36096_ instanceof GreedTraderContainer) {
				PlayerGreedTraderData data = PlayerGreedTraderData.get(player.m_183503_());
				if (message.tradeIndex == QUEST_REROLL) {
					data.rerollQuests(player);
				} else if (message.tradeIndex < 0) {
					data.rerollForReputation(player);
				} else {
					data.buy(player, message.tradeIndex);
				}
			}
		});
		context.setPacketHandled(true);
	}
}
