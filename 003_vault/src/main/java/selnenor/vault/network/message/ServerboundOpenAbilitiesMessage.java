package selnenor.vault.network.message;

import selnenor.vault.container.NBTElementContainer;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.init.ModContainers;
import selnenor.vault.skill.tree.SkillTree;
import selnenor.vault.world.data.PlayerAbilitiesData;
import selnenor.vault.world.data.PlayerTalentsData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * The abilities key was pressed on the client; the server opens the abilities menu with the
 * sender's ability and talent trees.
 */
public record ServerboundOpenAbilitiesMessage() {
	public static void encode(ServerboundOpenAbilitiesMessage message, FriendlyByteBuf buffer) {
	}

	public static ServerboundOpenAbilitiesMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundOpenAbilitiesMessage();
	}

	public static void handle(ServerboundOpenAbilitiesMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			if (player != null) {
				open(player);
			}
		});
		context.setPacketHandled(true);
	}

	/** Opens (or opens again, with the trees as they are now) the player's abilities menu; the trees go to the client as NBT. */
	public static void open(ServerPlayer player) {
		List<SkillTree> trees = List.of(PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player), PlayerTalentsData.get(player.m_183503_()).getTalents(player));
		NetworkHooks.openGui(player, new SimpleMenuProvider((windowId, inventory, p) -> new NBTElementContainer<>(ModContainers.ABILITIES_CONTAINER, windowId, p, trees),
				new TextComponent("Abilities")), buffer -> trees.forEach(tree -> buffer.m_130079_(Adapters.SKILL.writeNbt(tree).orElseThrow())));
	}
}
