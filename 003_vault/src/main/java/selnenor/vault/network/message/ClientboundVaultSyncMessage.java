/*
 * Streams the vault the player stands in to their client on every server tick, and tells the
 * client once when they leave. The tick handler decides what to send, using SYNCED to remember
 * which players were sent vault data. encode packs the vault into a bit buffer tagged with its
 * version, and decode unpacks it with that same version. handle stores the result, or null,
 * through ClientVaults.setActive.
 */
package selnenor.vault.network.message;

import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.sync.context.ClientSyncContext;
import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.init.ModNetwork;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client: the client fields of the vault the player is in (each tick while there), or
 * none once the player has left it; kept in {@link ClientVaults}.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public record ClientboundVaultSyncMessage(Vault vault) {
	/**
	 * Ids of players who were sent a vault and have not yet been sent the null message; only these
	 * get it on leaving.
	 */
	private static final Set<UUID> SYNCED = new HashSet<>();

	public static void encode(ClientboundVaultSyncMessage message, FriendlyByteBuf buffer) {
		buffer.writeBoolean(message.vault != null);
		if (message.vault != null) {
			// A vault without a stored VERSION is written as the latest version, and that same
			// version builds the ClientSyncContext.
			Version version = message.vault.getOr(Vault.VERSION, Version.latest());
			ArrayBitBuffer bits = ArrayBitBuffer.empty();
			// The version goes first in the bits so decode can read it before anything else and
			// build a matching context.
			bits.writeEnum(version);
			message.vault.write(bits, new ClientSyncContext(version));
			buffer.m_130091_(bits.toLongArray());
		}
	}

	public static ClientboundVaultSyncMessage decode(FriendlyByteBuf buffer) {
		if (!buffer.readBoolean()) {
			return new ClientboundVaultSyncMessage(null);
		}
		// Bits are read from offset 0 of the long array, where encode put the version.
		BitBuffer bits = ArrayBitBuffer.backing(buffer.m_178381_(), 0);
		Version version = bits.readEnum(Version.class);
		return new ClientboundVaultSyncMessage(new Vault().read(bits, new ClientSyncContext(version)));
	}

	public static void handle(ClientboundVaultSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		contextSupplier.get().enqueueWork(() -> ClientVaults.setActive(message.vault));
		contextSupplier.get().setPacketHandled(true);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the END phase of a server player's tick is handled.
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
			return;
		}
		Vault vault = VaultUtils.getVault(player.f_19853_).orElse(null);
		if (vault != null) {
			// The full vault is sent again on every tick the player is inside, not only when it
			// changes.
			SYNCED.add(player.m_142081_());
			ModNetwork.sendTo(new ClientboundVaultSyncMessage(vault), player);
		} else if (SYNCED.remove(player.m_142081_())) {
			ModNetwork.sendTo(new ClientboundVaultSyncMessage(null), player);
		}
	}
}
