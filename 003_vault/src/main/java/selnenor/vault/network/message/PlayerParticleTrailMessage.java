/*
 * Copies trail entries keyed by player UUID from server to client. encode writes the entry count
 * and then each UUID followed by its entry saved as NBT. decode rebuilds the map with
 * TrailEntry.load, and handle merges it into PlayerParticleTrailData.CLIENT on the main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.world.data.PlayerParticleTrailData;
import selnenor.vault.world.data.PlayerParticleTrailData.TrailEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: every player's particle trail, put into the client's copy. */
public record PlayerParticleTrailMessage(Map<UUID, TrailEntry> entries) {
	public static void encode(PlayerParticleTrailMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.entries.size());
		message.entries.forEach((id, entry) -> {
			buffer.m_130077_(id);
			buffer.m_130079_(entry.save());
		});
	}

	public static PlayerParticleTrailMessage decode(FriendlyByteBuf buffer) {
		Map<UUID, TrailEntry> entries = new HashMap<>();
		for (int i = buffer.m_130242_(); i > 0; i--) {
			entries.put(buffer.m_130259_(), TrailEntry.load(buffer.m_130260_()));
		}
		return new PlayerParticleTrailMessage(entries);
	}

	public static void handle(PlayerParticleTrailMessage message, Supplier<Context> contextSupplier) {
		Context context = contextSupplier.get();
		// putAll merges rather than replaces: players absent from this message keep the entry the
		// client copy already holds, and a UUID already present is overwritten.
		context.enqueueWork(() -> PlayerParticleTrailData.CLIENT.putAll(message.entries));
		context.setPacketHandled(true);
	}
}
