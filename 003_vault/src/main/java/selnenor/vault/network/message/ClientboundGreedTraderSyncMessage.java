/*
 * Copies the server's view of a player's Greed Trader into the open GreedTraderContainer on the
 * client. That view is the offers, which of them are sold out, the reputation balance, the reset
 * and quest reroll costs, and the player's coin count. encode writes each offer with a sold-out
 * flag beside it, and decode rebuilds the list and the index set from those flags. handle applies
 * all six values on the main thread, but only when the player's current menu is that container.
 */
package selnenor.vault.network.message;

import selnenor.vault.container.GreedTraderContainer;
import selnenor.vault.world.data.PlayerGreedTraderData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent.Context;

/**
 * Server → Client. Syncs the Greed Trader offers and reputation balance
 * so the client GUI stays in sync.
 */
public class ClientboundGreedTraderSyncMessage {
    private final List<PlayerGreedTraderData.TradeOffer> offers;
    /**
     * Holds positions in offers. It reaches the wire only as one flag per offer, so an index at or
     * beyond offers.size() is not carried over.
     */
    private final Set<Integer> soldOutIndices;
    private final int reputationBalance;
    private final int resetCost;
    private final int questRerollCost;
    private final int playerCoinCount;

    public ClientboundGreedTraderSyncMessage(List<PlayerGreedTraderData.TradeOffer> offers,
                                              Set<Integer> soldOutIndices, int reputationBalance,
                                              int resetCost, int questRerollCost, int playerCoinCount) {
        this.offers = offers;
        this.soldOutIndices = soldOutIndices;
        this.reputationBalance = reputationBalance;
        this.resetCost = resetCost;
        this.questRerollCost = questRerollCost;
        this.playerCoinCount = playerCoinCount;
    }

    public static void encode(ClientboundGreedTraderSyncMessage message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.offers.size());
        for (int i = 0; i < message.offers.size(); ++i) {
            PlayerGreedTraderData.TradeOffer offer = message.offers.get(i);
            buffer.m_130055_(offer.stack());
            buffer.writeInt(offer.coinCost());
            // The set becomes a per-offer flag: with three offers and soldOutIndices {1}, the
            // flags are false, true, false.
            buffer.writeBoolean(message.soldOutIndices.contains(i));
        }
        // The four totals follow the offer list, so decode can only read them after consuming
        // every offer.
        buffer.writeInt(message.reputationBalance);
        buffer.writeInt(message.resetCost);
        buffer.writeInt(message.questRerollCost);
        buffer.writeInt(message.playerCoinCount);
    }

    public static ClientboundGreedTraderSyncMessage decode(FriendlyByteBuf buffer) {
        int offerCount = buffer.readInt();
        List<PlayerGreedTraderData.TradeOffer> offers = new ArrayList<>();
        Set<Integer> soldOut = new HashSet<>();
        for (int i = 0; i < offerCount; ++i) {
            ItemStack stack = buffer.m_130267_();
            int cost = buffer.readInt();
            boolean sold = buffer.readBoolean();
            offers.add(new PlayerGreedTraderData.TradeOffer(stack, cost));
            // The set is rebuilt from flag positions, so the decoded indices always match the
            // decoded list. The flags in the example above give back {1}.
            if (sold) soldOut.add(i);
        }
        int reputationBalance = buffer.readInt();
        int resetCost = buffer.readInt();
        int questRerollCost = buffer.readInt();
        int playerCoinCount = buffer.readInt();
        return new ClientboundGreedTraderSyncMessage(offers, soldOut, reputationBalance, resetCost, questRerollCost, playerCoinCount);
    }

    public static void handle(ClientboundGreedTraderSyncMessage message, Supplier<Context> contextSupplier) {
        Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // Without a client player there is no menu to update, and the sync is dropped.
            if (mc.f_91074_ == null) return;
            AbstractContainerMenu menu = mc.f_91074_.f_36096_;
            // If any other menu is open, or none, the message goes unused. Nothing is kept for a
            // trader screen opened later.
            if (menu instanceof GreedTraderContainer traderContainer) {
                traderContainer.setOffers(message.offers);
                traderContainer.setSoldOutIndices(message.soldOutIndices);
                traderContainer.setReputationBalance(message.reputationBalance);
                traderContainer.setResetCost(message.resetCost);
                traderContainer.setQuestRerollCost(message.questRerollCost);
                traderContainer.setPlayerCoinCount(message.playerCoinCount);
            }
        });
        context.setPacketHandled(true);
    }
}
