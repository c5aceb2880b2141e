/*
 * Sends the index of the picked card to the server, which redeems it against the booster pack in
 * the sender's hand. The redeem runs on the server thread. An index outside the pack's outcomes
 * leaves everything unchanged.
 */
package selnenor.vault.network.message;

import selnenor.vault.item.BoosterPackItem;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * The card the player picked from the booster pack in hand: the pack is used up and that card given.
 */
public record BoosterPackSelectionMessage(int index) {
	public static void encode(BoosterPackSelectionMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.index);
	}

	public static BoosterPackSelectionMessage decode(FriendlyByteBuf buffer) {
		return new BoosterPackSelectionMessage(buffer.m_130242_());
	}

	public static void handle(BoosterPackSelectionMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			// Without a sender there is no player whose hands can be checked, so the work ends.
			if (player == null) {
				return;
			}
			// Hands are checked in InteractionHand.values() order, and only the first hand holding
			// a BoosterPackItem is used.
			for (InteractionHand hand : InteractionHand.values()) {
				ItemStack pack = player.m_21120_(hand);
				if (pack.m_41720_() instanceof BoosterPackItem) {
					// The outcomes are read before m_41774_ touches the pack stack, so the card
					// comes from the list as it was.
					List<ItemStack> outcomes = BoosterPackItem.getOutcomes(pack);
					if (message.index >= 0 && message.index < outcomes.size()) {
						pack.m_41774_(1);
						// If m_36054_ returns false, the card is passed to m_19983_ instead.
						if (!player.m_150109_().m_36054_(outcomes.get(message.index))) {
							player.m_19983_(outcomes.get(message.index));
						}
					}
					// Returning here stops the loop after the first pack, even when the index was
					// rejected.
					return;
				}
			}
		});
		context.setPacketHandled(true);
	}
}
