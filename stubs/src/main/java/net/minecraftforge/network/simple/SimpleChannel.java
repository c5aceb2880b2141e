// Stand-in for Minecraft 1.18.2 with Forge: a message channel; each message is encoded into a FriendlyByteBuf, decoded and handled on the receiving side of this process.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private final ResourceLocation name;
    private final boolean versionsAccepted;
    private final Map<Class<?>, Entry<?>> byClass = new HashMap<>();
    private final Map<Integer, Entry<?>> byId = new HashMap<>();

    private record Entry<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        // Client and server run the same code here, so each side offers the same version.
        this.versionsAccepted = clientAccepted.test(version.get()) && serverAccepted.test(version.get());
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(id, type, encoder, decoder, handler, Optional.empty());
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (byId.containsKey(id)) throw new IllegalArgumentException("Duplicate message id " + id + " on " + name);
        Entry<M> entry = new Entry<>(id, encoder, decoder, handler, direction);
        byClass.put(type, entry);
        byId.put(id, entry);
    }

    /** Sends to the players of the target (their client is this process's client), or to the server. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        for (ServerPlayer player : target.players()) {
            // Only the player whose UUID matches this process's client player gets the message.
            // Forge sends it over each target player's connection.
            if (isLocal(player)) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    /** Sends over a player's connection: to that player's client, or to the server. */
    public <M> void sendTo(M message, net.minecraft.network.Connection connection, NetworkDirection direction) {
        if (direction == NetworkDirection.PLAY_TO_SERVER) sendToServer(message);
        else if (connection.m_129538_() instanceof net.minecraft.server.network.ServerGamePacketListenerImpl l && isLocal(l.f_9743_))
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = server == null || Minecraft.m_91087_().f_91074_ == null ? null
                : server.m_6846_().m_11259_(Minecraft.m_91087_().f_91074_.m_142081_());
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    private static boolean isLocal(ServerPlayer player) {
        var local = Minecraft.m_91087_().f_91074_;
        return local != null && local.m_142081_().equals(player.m_142081_());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        // On a version mismatch, Forge refuses the connection. This stub keeps the channel but
        // drops every message silently.
        if (!versionsAccepted) return;
        Entry<M> entry = (Entry<M>) byClass.get(message.getClass());
        if (entry == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (entry.direction.isPresent() && entry.direction.get() != direction) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(entry.id);
        entry.encoder.accept(message, buf);
        Entry<Object> received = (Entry<Object>) byId.get(buf.readByte() & 0xFF);
        Object decoded = received.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs at once on the sending thread. In Forge it runs later, on the receiving
        // side's network thread.
        received.handler.accept(decoded, () -> context);
    }
}
