package selnenor.vault.client.data;

import selnenor.vault.network.message.UniqueWardrobeSyncMessage;

import javax.annotation.Nullable;

/** The last wardrobe state the server sent this client, or null before any. */
public class ClientUniqueWardrobeData {
	@Nullable private static UniqueWardrobeSyncMessage data;

	public static void receive(UniqueWardrobeSyncMessage message) {
		data = message;
	}

	@Nullable
	public static UniqueWardrobeSyncMessage get() {
		return data;
	}
}
