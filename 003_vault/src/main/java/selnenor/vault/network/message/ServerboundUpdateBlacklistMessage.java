package selnenor.vault.network.message;

import selnenor.vault.container.VoidCrucibleContainer;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.world.data.VoidStoneBlacklistData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * A block put on (add) or taken off the sender's void stone blacklist from the void crucible.
 * Ignored unless a crucible menu is open; an addition is refused when the list is full or the block
 * may not be blacklisted.
 */
public record ServerboundUpdateBlacklistMessage(boolean add, ResourceLocation id) {
	public static void encode(ServerboundUpdateBlacklistMessage message, FriendlyByteBuf buffer) {
		buffer.writeBoolean(message.add);
		buffer.m_130085_(message.id);
	}

	public static ServerboundUpdateBlacklistMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundUpdateBlacklistMessage(buffer.readBoolean(), buffer.m_130281_());
	}

	public static void handle(ServerboundUpdateBlacklistMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			if (player == null || !(player.f_36096_ instanceof VoidCrucibleContainer menu) || !menu.m_6875_(player)) return;
			VoidStoneBlacklistData data = VoidStoneBlacklistData.get(player.m_183503_());
			if (!message.add) {
				data.removeBlacklist(player, message.id);
			} else if (data.getInventory(player).getBlacklist().size() < VoidCrucibleContainer.MAX_BLACKLIST
					&& !ModConfigs.VOID_CRUCIBLE.getAllowedBlocks().contains(message.id)) {
				data.addBlacklist(player, message.id);
			}
		});
		context.setPacketHandled(true);
	}
}
