package selnenor.vault.network.message;

import selnenor.vault.container.InscriptionTableContainer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The craft button of a forge-recipe screen: the server crafts that recipe of the table the
 * sender has open, from the sender's inventory. A recipe the table does not have is refused.
 */
public class ServerboundForgeRecipeCraftMessage {
	private final ResourceLocation recipeId;

	public ServerboundForgeRecipeCraftMessage(ResourceLocation recipeId) {
		this.recipeId = recipeId;
	}

	public static void encode(ServerboundForgeRecipeCraftMessage message, FriendlyByteBuf buffer) {
		buffer.m_130085_(message.recipeId);
	}

	public static ServerboundForgeRecipeCraftMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundForgeRecipeCraftMessage(buffer.m_130281_());
	}

	public static void handle(ServerboundForgeRecipeCraftMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			if (sender != null && sender.f_36096_ instanceof InscriptionTableContainer table && table.m_6875_(sender)) {
				table.getTile().getRecipe(message.recipeId).ifPresent(recipe -> recipe.craft(sender));
			}
		});
		context.setPacketHandled(true);
	}
}
