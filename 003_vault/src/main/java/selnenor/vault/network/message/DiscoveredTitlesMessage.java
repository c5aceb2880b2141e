/*
 * Moves the title state from server to client: two id sets (prefixes, then suffixes), two optional
 * selections, two toggles and two colour indices. encode and decode walk these fields in the same
 * order. Each set is a size followed by that many strings, and each optional string is a presence
 * flag followed by the text. handle passes the decoded message to the client title data on the
 * main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientDiscoveredEntriesData;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: the player's discovered title ids per affix, the selections (may be null), toggles and colours. */
public record DiscoveredTitlesMessage(Set<String> prefixes, Set<String> suffixes, @Nullable String selectedPrefix, @Nullable String selectedSuffix,
                                      boolean prefixEnabled, boolean suffixEnabled, int prefixColorIndex, int suffixColorIndex) {
	public static void encode(DiscoveredTitlesMessage message, FriendlyByteBuf buffer) {
		writeSet(buffer, message.prefixes);
		writeSet(buffer, message.suffixes);
		writeNullable(buffer, message.selectedPrefix);
		writeNullable(buffer, message.selectedSuffix);
		buffer.writeBoolean(message.prefixEnabled);
		buffer.writeBoolean(message.suffixEnabled);
		buffer.m_130130_(message.prefixColorIndex);
		buffer.m_130130_(message.suffixColorIndex);
	}

	public static DiscoveredTitlesMessage decode(FriendlyByteBuf buffer) {
		// Arguments are evaluated left to right, so the first readSet yields the prefixes and the
		// second the suffixes, mirroring encode; swapping the writes in encode would swap the two
		// sets.
		return new DiscoveredTitlesMessage(readSet(buffer), readSet(buffer), readNullable(buffer), readNullable(buffer),
				buffer.readBoolean(), buffer.readBoolean(), buffer.m_130242_(), buffer.m_130242_());
	}

	public static void handle(DiscoveredTitlesMessage message, Supplier<Context> contextSupplier) {
		Context context = contextSupplier.get();
		context.enqueueWork(() -> ClientDiscoveredEntriesData.receiveTitles(message));
		context.setPacketHandled(true);
	}

	/**
	 * Writes the size and then each string; readSet reads this layout back into a new HashSet, so
	 * an empty set round-trips as a size of zero.
	 */
	static void writeSet(FriendlyByteBuf buffer, Set<String> set) {
		buffer.m_130130_(set.size());
		set.forEach(buffer::m_130070_);
	}

	static Set<String> readSet(FriendlyByteBuf buffer) {
		Set<String> set = new HashSet<>();
		for (int i = buffer.m_130242_(); i > 0; i--) {
			set.add(buffer.m_130277_());
		}
		return set;
	}

	private static void writeNullable(FriendlyByteBuf buffer, @Nullable String text) {
		buffer.writeBoolean(text != null);
		if (text != null) {
			buffer.m_130070_(text);
		}
	}

	/**
	 * Returns null when the presence flag is false, matching what writeNullable writes for a null
	 * text.
	 */
	private static String readNullable(FriendlyByteBuf buffer) {
		return buffer.readBoolean() ? buffer.m_130277_() : null;
	}
}
