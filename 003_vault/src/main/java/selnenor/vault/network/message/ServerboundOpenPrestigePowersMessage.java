/*
 * Opens the prestige powers menu for the sender in answer to an empty client message. On the main
 * thread, handle fetches the sender's prestige tree and opens an NBTElementContainer around it
 * through NetworkHooks.openGui. It writes the tree's NBT into the extra data buffer so the
 * client-side menu gets its own copy.
 */
package selnenor.vault.network.message;

import selnenor.vault.container.NBTElementContainer;
import selnenor.vault.init.ModContainers;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.world.data.PlayerPrestigePowersData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Client request (the prestige powers key) to open the prestige powers screen: the server opens the
 * menu with the player's tree, sent along for the client's copy.
 */
public class ServerboundOpenPrestigePowersMessage {
	/**
	 * The message has no fields, so nothing is written and decode reads nothing back.
	 */
	public static void encode(ServerboundOpenPrestigePowersMessage message, FriendlyByteBuf buffer) {
	}

	public static ServerboundOpenPrestigePowersMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundOpenPrestigePowersMessage();
	}

	public static void handle(ServerboundOpenPrestigePowersMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			if (sender == null) {
				return;
			}
			PrestigeTree tree = PlayerPrestigePowersData.get(sender.m_183503_()).getPowers(sender);
			// The server-side menu holds the tree object itself, while the client receives its
			// NBT; orElseThrow makes a tree whose writeNbt yields nothing throw instead of opening
			// a menu without data.
			NetworkHooks.openGui(sender, new SimpleMenuProvider((windowId, inventory, player) -> new NBTElementContainer<>(ModContainers.PRESTIGE_POWERS_CONTAINER, windowId, player, tree),
					new TextComponent("Prestige Powers")), buffer -> buffer.m_130079_(tree.writeNbt().orElseThrow()));
		});
		context.setPacketHandled(true);
	}
}
