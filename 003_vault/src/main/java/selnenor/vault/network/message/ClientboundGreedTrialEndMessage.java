/*
 * Reports the end of a greed trial to the client: elapsed ticks, the new greed tier, total coins
 * earned, and one record per phase. encode writes the three totals, then the phase count, then
 * three numbers per phase. decode reads them back in that order, and handle passes them to
 * GreedTrialEndClient.startEndSequence on the client's main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.GreedTrialEndClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public record ClientboundGreedTrialEndMessage(int elapsedTicks, int newGreedTier, int totalCoinsEarned,
                                              List<ClientboundGreedTrialEndMessage.PhaseRecord> phaseBreakdown) {
    public static void encode(ClientboundGreedTrialEndMessage message, FriendlyByteBuf buffer) {
        // Every field, including the phase count, goes through the same m_130130_ writer, paired
        // with m_130242_ in decode. Changing one side's method or order shifts every value after
        // it.
        buffer.m_130130_(message.elapsedTicks);
        buffer.m_130130_(message.newGreedTier);
        buffer.m_130130_(message.totalCoinsEarned);
        buffer.m_130130_(message.phaseBreakdown.size());
        for (PhaseRecord record : message.phaseBreakdown) {
            buffer.m_130130_(record.phaseNumber());
            buffer.m_130130_(record.ticksSpent());
            buffer.m_130130_(record.coinsEarned());
        }
    }

    public static ClientboundGreedTrialEndMessage decode(FriendlyByteBuf buffer) {
        int elapsedTicks = buffer.m_130242_();
        int newGreedTier = buffer.m_130242_();
        int totalCoinsEarned = buffer.m_130242_();
        int phaseCount = buffer.m_130242_();
        // The list is presized from the decoded count, and a count of zero gives an empty
        // breakdown.
        List<PhaseRecord> phaseBreakdown = new ArrayList<>(phaseCount);
        for (int i = 0; i < phaseCount; i++) {
            phaseBreakdown.add(new PhaseRecord(
                    buffer.m_130242_(),
                    buffer.m_130242_(),
                    buffer.m_130242_()));
        }
        return new ClientboundGreedTrialEndMessage(elapsedTicks, newGreedTier, totalCoinsEarned, phaseBreakdown);
    }

    public static void handle(ClientboundGreedTrialEndMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> handleClient(message));
        context.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleClient(ClientboundGreedTrialEndMessage message) {
        GreedTrialEndClient.startEndSequence(
                message.elapsedTicks(),
                message.newGreedTier(),
                message.totalCoinsEarned(),
                message.phaseBreakdown());
    }

    /**
     * One phase's number, ticks spent and coins earned, written and read in this field order.
     */
    public record PhaseRecord(int phaseNumber, int ticksSpent, int coinsEarned) {
    }
}
