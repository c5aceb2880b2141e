// Stand-in for Minecraft 1.18.2 with Forge: who a message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, p -> List.of(p.get()));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT,
            v -> List.copyOf(ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()));
    // Tracking: every player in the same level (the stand-in tracks everything loaded).
    public static final PacketDistributor<net.minecraft.world.entity.Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT,
            e -> levelPlayers(e.get().m_183503_()));
    /**
     * Forge sends this only to players tracking the chunk. This stub, as in the entity case, sends
     * it to every player of the chunk's level.
     */
    public static final PacketDistributor<net.minecraft.world.level.chunk.LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT,
            c -> levelPlayers(c.get().m_62953_()));
    /** Every player of the point's dimension within its radius. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, p -> {
        TargetPoint t = p.get();
        net.minecraft.server.level.ServerLevel level = ServerLifecycleHooks.getCurrentServer().m_129880_(t.dim);
        // This stub uses <= where Forge uses <, so a player exactly at the radius is included.
        // Forge's TargetPoint can also name an excluded player, which this stub cannot.
        return level == null ? List.of() : level.m_6907_().stream().filter(pl -> pl.m_20275_(t.x, t.y, t.z) <= t.r2 * t.r2).toList();
    });
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER, v -> List.of());

    private static List<ServerPlayer> levelPlayers(net.minecraft.world.level.Level level) {
        return level instanceof net.minecraft.server.level.ServerLevel sl ? sl.m_6907_() : List.of();
    }

    private final NetworkDirection direction;
    private final Function<Supplier<T>, List<ServerPlayer>> players;

    private PacketDistributor(NetworkDirection direction, Function<Supplier<T>, List<ServerPlayer>> players) {
        this.direction = direction;
        this.players = players;
    }

    public PacketTarget with(Supplier<T> arg) {
        return new PacketTarget(direction, () -> players.apply(arg));
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    public static final class TargetPoint {
        final double x, y, z, r2;
        final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim;

        public TargetPoint(double x, double y, double z, double r2, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }
    }

    public static class PacketTarget {
        private final NetworkDirection direction;
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(NetworkDirection direction, Supplier<List<ServerPlayer>> players) {
            this.direction = direction;
            this.players = players;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The players a client-bound message goes to. */
        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
