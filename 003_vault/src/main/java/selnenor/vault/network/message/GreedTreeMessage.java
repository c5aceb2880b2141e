/*
 * Carries a player's greed element tree from server to client as a packed bit stream. encode lets
 * the tree write itself into an ArrayBitBuffer and sends the resulting long array. decode wraps
 * the received array and reads it into a fresh GreedTree. handle stores the message in
 * ClientGreedTreeData and refreshes an open GreedElementContainerScreen.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.client.gui.screen.player.GreedElementContainerScreen;
import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.greed.GreedTree;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Message used to sync the players greed element tree with the client
 */
public class GreedTreeMessage {

    private final GreedTree tree;

    public GreedTreeMessage(GreedTree tree) {
        this.tree = tree;
    }

    public GreedTree getTree() {
        return tree;
    }

    public static void encode(GreedTreeMessage message, FriendlyByteBuf buffer) {
        ArrayBitBuffer bits = ArrayBitBuffer.empty();
        message.tree.writeBits(bits);
        buffer.m_130091_(bits.toLongArray());
    }

    public static GreedTreeMessage decode(FriendlyByteBuf buffer) {
        // Reading starts at bit position 0 of the received array, and readBits must consume bits
        // in the same order writeBits produced them.
        BitBuffer bits = ArrayBitBuffer.backing(buffer.m_178381_(), 0);
        GreedTree tree = new GreedTree();
        tree.readBits(bits);
        return new GreedTreeMessage(tree);
    }

    public static void handle(GreedTreeMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // The store is updated before screen.update runs, so the refresh happens after the new
            // tree is in place.
            ClientGreedTreeData.updateTree(message);

            Screen currentScreen = Minecraft.m_91087_().f_91080_;
            if (currentScreen instanceof GreedElementContainerScreen) {
                GreedElementContainerScreen screen = (GreedElementContainerScreen) currentScreen;
                screen.update();
            }
        });
        context.setPacketHandled(true);
    }
}
