/*
 * Carries a point and a radius from server to client and turns them into a ring-shaped burst of
 * arcane particles. encode and decode write and read the three coordinates and the radius in the
 * same order. handle defers the spawning to the client's main thread through enqueueWork and marks
 * the packet handled at once.
 */
package selnenor.vault.network.message;

import selnenor.vault.init.ModParticles;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C packet: spawns a dramatic arcane nova particle burst at a world position.
 */
public class ArcaneNovaParticleMessage {
    private final Vec3 origin;
    private final float radius;

    public ArcaneNovaParticleMessage(Vec3 origin, float radius) {
        this.origin = origin;
        this.radius = radius;
    }

    /**
     * Three doubles, then one float. decode must read them in exactly this order, so any new field
     * has to be appended on both sides.
     */
    public static void encode(ArcaneNovaParticleMessage message, FriendlyByteBuf buffer) {
        buffer.writeDouble(message.origin.f_82479_);
        buffer.writeDouble(message.origin.f_82480_);
        buffer.writeDouble(message.origin.f_82481_);
        buffer.writeFloat(message.radius);
    }

    public static ArcaneNovaParticleMessage decode(FriendlyByteBuf buffer) {
        return new ArcaneNovaParticleMessage(
                new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                buffer.readFloat());
    }

    public static void handle(ArcaneNovaParticleMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // When Minecraft.m_91087_().f_91073_ is null, the burst is dropped, so a packet that
            // arrives with no loaded level spawns nothing.
            if (Minecraft.m_91087_().f_91073_ != null) {
                spawnParticles(message.origin, message.radius);
            }
        });
        context.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void spawnParticles(Vec3 pos, float radius) {
        Level level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        Random r = new Random();
        // Outer ring: 140 particles, each at a random angle on a circle of the full radius and
        // lifted by up to 0.15 above the origin.
        int amount = 140;
        for (int i = 0; i < amount; i++) {
            float rot = r.nextFloat() * 360.0f;
            float rad = (float) Math.toRadians(rot);
            Vec3 offset = new Vec3(radius * Math.cos(rad), 0.0, radius * Math.sin(rad));
            // Velocity points outward along the offset scaled by 0.05, plus a small random upward
            // part below 0.01. For radius 4 at angle 0 the offset is (4, 0, 0) and the velocity is
            // (0.2, vy, 0).
            double vx = offset.f_82479_ * 0.05f;
            double vy = r.nextDouble() * 0.01f;
            double vz = offset.f_82481_ * 0.05f;
            level.m_6493_(
                    ModParticles.ARCANE.get(),
                    true,
                    pos.f_82479_ + offset.f_82479_,
                    pos.f_82480_ + r.nextDouble() * 0.15f,
                    pos.f_82481_ + offset.f_82481_,
                    vx, vy, vz);
        }
        // Inner ring: 40 more particles on a circle of 0.6 times the radius with a slower 0.04
        // outward factor, so a radius of 5 gives an inner circle of 3.
        for (int i = 0; i < 40; i++) {
            float rot = r.nextFloat() * 360.0f;
            float rad = (float) Math.toRadians(rot);
            Vec3 offset = new Vec3(radius * 0.6f * Math.cos(rad), 0.0, radius * 0.6f * Math.sin(rad));
            double vx = offset.f_82479_ * 0.04f;
            double vy = r.nextDouble() * 0.008f;
            double vz = offset.f_82481_ * 0.04f;
            level.m_6493_(
                    ModParticles.ARCANE.get(),
                    true,
                    pos.f_82479_ + offset.f_82479_,
                    pos.f_82480_ + r.nextDouble() * 0.15f,
                    pos.f_82481_ + offset.f_82481_,
                    vx, vy, vz);
        }
    }
}
