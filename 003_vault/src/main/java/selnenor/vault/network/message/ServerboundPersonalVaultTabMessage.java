package selnenor.vault.network.message;

import selnenor.vault.block.entity.PersonalVaultTileEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * A personal vault page tab was clicked: the server opens that page of the vault at the position,
 * for a player still within reach of it.
 */
public record ServerboundPersonalVaultTabMessage(int page, BlockPos pos) {
	public static void encode(ServerboundPersonalVaultTabMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.page);
		buffer.m_130064_(message.pos);
	}

	public static ServerboundPersonalVaultTabMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundPersonalVaultTabMessage(buffer.m_130242_(), buffer.m_130135_());
	}

	public static void handle(ServerboundPersonalVaultTabMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			if (sender != null && sender.f_19853_.m_7702_(message.pos) instanceof PersonalVaultTileEntity tile && tile.craftingInventoryStillValid(sender)) {
				tile.openPage(sender, message.page);
			}
		});
		context.setPacketHandled(true);
	}
}
