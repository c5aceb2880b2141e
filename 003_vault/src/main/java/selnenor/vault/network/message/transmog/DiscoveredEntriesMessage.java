/*
 * Sends one kind of discovered id set, artifacts or companion variants, to the client and routes
 * it to the matching ClientDiscoveredEntriesData store. The type enum goes first, then a count and
 * each id; decode reads them back in that order, and handle passes the set to the store chosen by
 * the type.
 */
package selnenor.vault.network.message.transmog;

import selnenor.vault.client.data.ClientDiscoveredEntriesData;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: the ids of one kind of discovered entry. */
public record DiscoveredEntriesMessage(Type type, Set<ResourceLocation> entries) {
	public enum Type {
		COMPANION_VARIANTS, ARTIFACTS;

		/**
		 * Only ARTIFACTS maps to the artifact store; every other constant, including any added to
		 * this enum later, falls to CompanionVariants.
		 */
		ClientDiscoveredEntriesData.Store<ResourceLocation> store() {
			return this == ARTIFACTS ? ClientDiscoveredEntriesData.Artifacts : ClientDiscoveredEntriesData.CompanionVariants;
		}
	}

	public static void encode(DiscoveredEntriesMessage message, FriendlyByteBuf buffer) {
		buffer.m_130068_(message.type);
		buffer.m_130130_(message.entries.size());
		message.entries.forEach(buffer::m_130085_);
	}

	public static DiscoveredEntriesMessage decode(FriendlyByteBuf buffer) {
		Type type = buffer.m_130066_(Type.class);
		Set<ResourceLocation> entries = new HashSet<>();
		// A zero count gives an empty set, and a repeated id is kept once.
		for (int i = buffer.m_130242_(); i > 0; i--) {
			entries.add(buffer.m_130281_());
		}
		return new DiscoveredEntriesMessage(type, entries);
	}

	public static void handle(DiscoveredEntriesMessage message, Supplier<Context> contextSupplier) {
		Context context = contextSupplier.get();
		context.enqueueWork(() -> message.type.store().receive(message.entries));
		context.setPacketHandled(true);
	}
}
