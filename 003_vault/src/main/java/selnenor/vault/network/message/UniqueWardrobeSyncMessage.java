/*
 * Sends a player's wardrobe to the client: the set of collected unique ids, a slot-to-id map of
 * what each equipment slot displays, and a skin name, all handed to
 * ClientUniqueWardrobeData.receive. The layout is a count and each collected id, then a count and
 * each slot/id pair, then the skin name string; decode must read the three sections in that same
 * order.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientUniqueWardrobeData;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: a player's collected uniques, the unique shown per slot and the skin name. */
public record UniqueWardrobeSyncMessage(Set<ResourceLocation> collected, Map<EquipmentSlot, ResourceLocation> displayed, String skinName) {
	public static void encode(UniqueWardrobeSyncMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.collected.size());
		message.collected.forEach(buffer::m_130085_);
		buffer.m_130130_(message.displayed.size());
		message.displayed.forEach((slot, id) -> buffer.m_130068_(slot).m_130085_(id));
		buffer.m_130070_(message.skinName);
	}

	public static UniqueWardrobeSyncMessage decode(FriendlyByteBuf buffer) {
		Set<ResourceLocation> collected = new HashSet<>();
		// Counts down from the size sent, so a count of zero leaves the set empty, and a repeated
		// id collapses into one entry of the HashSet.
		for (int i = buffer.m_130242_(); i > 0; i--) {
			collected.add(buffer.m_130281_());
		}
		// The EnumMap keeps slots in enum order, and a slot sent twice ends up with the later id.
		Map<EquipmentSlot, ResourceLocation> displayed = new EnumMap<>(EquipmentSlot.class);
		for (int i = buffer.m_130242_(); i > 0; i--) {
			displayed.put(buffer.m_130066_(EquipmentSlot.class), buffer.m_130281_());
		}
		return new UniqueWardrobeSyncMessage(collected, displayed, buffer.m_130277_());
	}

	public static void handle(UniqueWardrobeSyncMessage message, Supplier<Context> contextSupplier) {
		// The wardrobe reaches the client store on the client's main thread, not the network
		// thread.
		contextSupplier.get().enqueueWork(() -> ClientUniqueWardrobeData.receive(message));
		contextSupplier.get().setPacketHandled(true);
	}
}
