/*
 * Mirrors the server's card binder layout onto the client's open menu. encode and decode handle
 * the fields in the same order. The three filter sets use ServerboundCardBinderFilterMessage's set
 * format, and the visible indices go as a count followed by each value. handle applies the message
 * only when the local player's open menu is a CardBinderContainer with a matching id. It then
 * updates filters, layout and total pages, and finally the shown page.
 */
package selnenor.vault.network.message;

import selnenor.vault.container.CardBinderContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * The server's card binder layout (search, filters, page, page count and the storage indices
 * that match), applied to the client's copy of the open menu with the same id.
 */
public record ClientboundCardBinderSyncMessage(int containerId, String query, Set<String> colorFilters, Set<String> typeFilters,
		Set<String> groupFilters, int page, int totalPages, List<Integer> visibleIndices, int layoutVersion) {
	public static void encode(ClientboundCardBinderSyncMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.containerId);
		buffer.m_130070_(message.query);
		ServerboundCardBinderFilterMessage.writeSet(buffer, message.colorFilters);
		ServerboundCardBinderFilterMessage.writeSet(buffer, message.typeFilters);
		ServerboundCardBinderFilterMessage.writeSet(buffer, message.groupFilters);
		buffer.m_130130_(message.page);
		buffer.m_130130_(message.totalPages);
		// The count goes first so decode knows how many indices to read; an empty list writes just
		// 0.
		buffer.m_130130_(message.visibleIndices.size());
		message.visibleIndices.forEach(buffer::m_130130_);
		buffer.m_130130_(message.layoutVersion);
	}

	public static ClientboundCardBinderSyncMessage decode(FriendlyByteBuf buffer) {
		int containerId = buffer.m_130242_();
		String query = buffer.m_130277_();
		Set<String> colors = ServerboundCardBinderFilterMessage.readSet(buffer);
		Set<String> types = ServerboundCardBinderFilterMessage.readSet(buffer);
		Set<String> groups = ServerboundCardBinderFilterMessage.readSet(buffer);
		int page = buffer.m_130242_();
		int totalPages = buffer.m_130242_();
		List<Integer> visible = new ArrayList<>();
		// Counts down from the sent size, so a size of 3 reads exactly three indices before
		// layoutVersion.
		for (int i = buffer.m_130242_(); i > 0; i--) {
			visible.add(buffer.m_130242_());
		}
		// layoutVersion is read last because encode writes it after the indices.
		return new ClientboundCardBinderSyncMessage(containerId, query, colors, types, groups, page, totalPages, visible, buffer.m_130242_());
	}

	public static void handle(ClientboundCardBinderSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		contextSupplier.get().enqueueWork(() -> {
			Minecraft mc = Minecraft.m_91087_();
			// A message for a menu that has since closed or been replaced fails the id check and
			// is dropped.
			if (mc.f_91074_ != null && mc.f_91074_.f_36096_ instanceof CardBinderContainer menu && menu.f_38840_ == message.containerId) {
				menu.syncFilters(message.query, message.colorFilters, message.typeFilters, message.groupFilters);
				menu.applyServerLayout(message.visibleIndices, message.layoutVersion);
				menu.updateServerTotalPages(message.totalPages);
				// The page is shown only after the new layout and total page count are in place.
				menu.showPage(message.page);
			}
		});
		contextSupplier.get().setPacketHandled(true);
	}
}
