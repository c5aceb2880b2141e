/*
 * Groups the patreon display messages. S2C carries a player's display settings, or none, as a
 * single NBT tag. handle hands the decoded message to the client display data on the main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientPatreonDisplayData;
import selnenor.vault.world.data.PlayerPatreonDisplayData.PatreonDisplay;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** The patreon display settings messages. */
public class PatreonDisplaySettingsMessage {
	/** Server to client: the player's own settings, null when they have none. */
	public static class S2C {
		@Nullable public final PatreonDisplay display;

		public S2C(@Nullable PatreonDisplay display) {
			this.display = display;
		}

		public static void encode(S2C message, FriendlyByteBuf buffer) {
			// A null display is passed as a null tag; decode maps a null tag back to a null
			// display instead of calling fromNbt on it.
			buffer.m_130079_(message.display == null ? null : message.display.serializeNBT());
		}

		public static S2C decode(FriendlyByteBuf buffer) {
			var tag = buffer.m_130260_();
			return new S2C(tag == null ? null : PatreonDisplay.fromNbt(tag));
		}

		public static void handle(S2C message, Supplier<Context> contextSupplier) {
			Context context = contextSupplier.get();
			context.enqueueWork(() -> ClientPatreonDisplayData.receiveData(message));
			context.setPacketHandled(true);
		}
	}
}
