/*
 * Sends the card binder screen's state to the server: a container id, the search text, three
 * filter sets and a page number. These are written in that order, with each set as a size followed
 * by its strings. On the main thread, handle applies them only when the sender's open menu is a
 * CardBinderContainer with the same container id. It then shows the page and syncs the menu back
 * to the client.
 */
package selnenor.vault.network.message;

import selnenor.vault.container.CardBinderContainer;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The card binder screen's search, filters and page, sent to the server's copy of the open menu,
 * which answers with its layout. Ignored unless the sender still has that menu open.
 */
public record ServerboundCardBinderFilterMessage(int containerId, String query, Set<String> colorFilters, Set<String> typeFilters,
		Set<String> groupFilters, int page) {
	public static void encode(ServerboundCardBinderFilterMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.containerId);
		buffer.m_130070_(message.query);
		writeSet(buffer, message.colorFilters);
		writeSet(buffer, message.typeFilters);
		writeSet(buffer, message.groupFilters);
		buffer.m_130130_(message.page);
	}

	public static ServerboundCardBinderFilterMessage decode(FriendlyByteBuf buffer) {
		// Arguments are read left to right, so the three readSet calls produce colour, type and
		// group filters in encode's order, with the container id first and the page last.
		return new ServerboundCardBinderFilterMessage(buffer.m_130242_(), buffer.m_130277_(), readSet(buffer), readSet(buffer), readSet(buffer), buffer.m_130242_());
	}

	/**
	 * Writes the size then each string; readSet reverses this into a new HashSet, so an empty
	 * filter set round-trips as a size of zero.
	 */
	static void writeSet(FriendlyByteBuf buffer, Set<String> values) {
		buffer.m_130130_(values.size());
		values.forEach(buffer::m_130070_);
	}

	static Set<String> readSet(FriendlyByteBuf buffer) {
		Set<String> values = new HashSet<>();
		for (int i = buffer.m_130242_(); i > 0; i--) {
			values.add(buffer.m_130277_());
		}
		return values;
	}

	public static void handle(ServerboundCardBinderFilterMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			// Matching the container id drops a message meant for a menu the player has since
			// closed or replaced, so the filters never reach a different binder.
			if (player != null && player.f_36096_ instanceof CardBinderContainer menu && menu.f_38840_ == message.containerId) {
				// The filters are applied first, then the requested page is shown, then
				// syncToClient sends the menu's layout back.
				menu.syncFilters(message.query, message.colorFilters, message.typeFilters, message.groupFilters);
				menu.showPage(message.page);
				menu.syncToClient();
			}
		});
		context.setPacketHandled(true);
	}
}
