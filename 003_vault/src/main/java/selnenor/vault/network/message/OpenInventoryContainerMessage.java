/*
 * Carries a client request to open a GUI for the item in one player-inventory slot, and handles it
 * on the server. encode serializes the slot and a Type constant, and decode rebuilds them in the
 * same order. handle then queues work that finds the sending player, applies the Type's
 * vault-level restriction and calls that constant's open function. Each Type constant has its own
 * check and opener: it reads the stack at the slot, confirms the item class, opens the matching
 * screen and returns true. Otherwise it returns false, and handle tells the player the item cannot
 * be opened.
 */
package selnenor.vault.network.message;

import selnenor.vault.container.inventory.ShardPouchContainer;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.item.AntiqueStampCollectorBook;
import selnenor.vault.item.CoinPouchItem;
import selnenor.vault.item.ItemShardPouch;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

public class OpenInventoryContainerMessage {

    /**
     * Index into the sender's inventory. handle does not range-check it; each Type's open function
     * tests the item class of the stack it finds there.
     */
    private final int slot;
    private final Type type;

    public OpenInventoryContainerMessage(int slot, Type type) {
        this.slot = slot;
        this.type = type;
    }

    public static void encode(OpenInventoryContainerMessage pkt, FriendlyByteBuf buffer) {
        buffer.writeInt(pkt.slot);
        buffer.m_130068_(pkt.type);
    }

    public static OpenInventoryContainerMessage decode(FriendlyByteBuf buffer) {
        int slot = buffer.readInt();
        // Reads back in the order encode writes them, slot int first and then the type, so both
        // sides must change together.
        Type type = buffer.m_130066_(Type.class);

        return new OpenInventoryContainerMessage(slot, type);
    }

    public static void handle(OpenInventoryContainerMessage pkt, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Forge queues this work for the server's main thread. The packet is marked handled right
        // after queueing, not after the work runs.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // A packet with no sending server player has nobody to open a screen for, so it is
            // dropped without a message.
            if (sender == null) {
                return;
            }

            // Only a constant built with the two-argument constructor and true is refused here,
            // and only in a level VaultUtils reports as a vault. The open function is not called
            // in that case.
            if (pkt.type.isBlockInVault() && VaultUtils.isVaultLevel(sender.f_19853_)) {
                sender.m_6352_(new TextComponent("You can't open this item inside the Vault!").m_130940_(ChatFormatting.RED), sender.m_142081_());
                return;
            }

            // A false result means the slot did not hold the item this Type expects, so the player
            // gets a red chat message instead of a screen.
            if (!pkt.type.openFunction.apply(sender, pkt)) {
                sender.m_6352_(new TextComponent("You can't open this item!").m_130940_(ChatFormatting.RED), sender.m_142081_());
            }
        });
        context.setPacketHandled(true);
    }

    public enum Type {
        COIN_POUCH((player, message) -> {
            ItemStack stack = player.m_150109_().m_8020_(message.slot);
            if(stack.m_41720_() instanceof CoinPouchItem) {
                // Opening is handed to CoinPouchItem with the slot index, not the stack.
                CoinPouchItem.openGUI(player, message.slot);

                return true;
            }

            return false;
        }),
        SHARD_POUCH((player, message) -> {
            int slot = message.slot;
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if(stack.m_41720_() instanceof ItemShardPouch) {
                // The MenuProvider builds the server-side ShardPouchContainer bound to the slot.
                // The extra-data writer sends the same slot int to the client so that its side of
                // the menu can bind to the same stack.
                NetworkHooks.openGui(player, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return new TextComponent("Shard Pouch");
                    }

                    @NotNull
                    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
                        return new ShardPouchContainer(windowId, inventory, slot);
                    }
                }, (Consumer<FriendlyByteBuf>) buf -> {
                    buf.writeInt(slot);
                });

                return true;
            }

            return false;
        }),
        ANTIQUE_BOOK((player, message) -> {
            ItemStack stack = player.m_150109_().m_8020_(message.slot);
            if(stack.m_41720_() instanceof AntiqueStampCollectorBook) {
                // The book gets the stack it was matched on as well as its slot.
                AntiqueStampCollectorBook.openBook(player,message.slot,stack);

                return true;
            }

            return false;
        });

        /**
         * Returns true when the stack matched and a screen was opened, false otherwise; handle
         * uses this to choose the error message.
         */
        private final BiFunction<ServerPlayer, OpenInventoryContainerMessage, Boolean> openFunction;
        private final boolean blockInVault;

        /**
         * Defaults blockInVault to false, so constants built this way may open in any level.
         */
        Type(BiFunction<ServerPlayer, OpenInventoryContainerMessage, Boolean> openFunction) {
            this.openFunction = openFunction;
            this.blockInVault = false;
        }

        /**
         * Passing true here makes handle refuse this item while the sender is in a vault level.
         */
        Type(BiFunction<ServerPlayer, OpenInventoryContainerMessage, Boolean> openFunction, boolean blockInVault) {
            this.openFunction = openFunction;
            this.blockInVault = blockInVault;
        }

        public boolean isBlockInVault() {
            return blockInVault;
        }
    }
}
