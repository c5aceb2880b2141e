/*
 * Two messages keep the client's best time-trial times in ClientTimeTrialData: FullUpdate replaces
 * the whole table through setAll, and ObjectiveUpdate sets one objective through set. Both write
 * an entry as the objective string followed by its tick count. FullUpdate puts the entry count in
 * front.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientTimeTrialData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: the player's best time-trial times. */
public class ClientboundUpdateTimeTrialData {
	/** All best times, by objective. */
	public record FullUpdate(Map<String, Integer> times) {
		public static void encode(FullUpdate message, FriendlyByteBuf buffer) {
			buffer.m_130130_(message.times.size());
			// m_130070_ returns the buffer, so the tick count is chained straight after its
			// objective.
			message.times.forEach((objective, ticks) -> buffer.m_130070_(objective).m_130130_(ticks));
		}

		public static FullUpdate decode(FriendlyByteBuf buffer) {
			Map<String, Integer> times = new HashMap<>();
			// Reads as many pairs as the count says; put's key is read before its value, matching
			// the objective-then-ticks order.
			for (int i = buffer.m_130242_(); i > 0; i--) {
				times.put(buffer.m_130277_(), buffer.m_130242_());
			}
			return new FullUpdate(times);
		}

		public static void handle(FullUpdate message, Supplier<Context> contextSupplier) {
			contextSupplier.get().enqueueWork(() -> ClientTimeTrialData.setAll(message.times));
			contextSupplier.get().setPacketHandled(true);
		}
	}

	/** One objective's best time. */
	public record ObjectiveUpdate(String objective, int ticks) {
		public static void encode(ObjectiveUpdate message, FriendlyByteBuf buffer) {
			buffer.m_130070_(message.objective).m_130130_(message.ticks);
		}

		public static ObjectiveUpdate decode(FriendlyByteBuf buffer) {
			// Arguments are evaluated left to right, so the objective is read before the ticks, as
			// encode wrote them.
			return new ObjectiveUpdate(buffer.m_130277_(), buffer.m_130242_());
		}

		public static void handle(ObjectiveUpdate message, Supplier<Context> contextSupplier) {
			contextSupplier.get().enqueueWork(() -> ClientTimeTrialData.set(message.objective, message.ticks));
			contextSupplier.get().setPacketHandled(true);
		}
	}
}
