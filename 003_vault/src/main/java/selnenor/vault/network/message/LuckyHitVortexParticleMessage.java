/*
 * Sends a vortex centre as three doubles and its radius as a float. On the main thread, handle
 * draws 32 particles evenly around a circle of that radius using LuckyHitParticleMessage.burst.
 */
package selnenor.vault.network.message;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: a ring of particles showing a lucky hit vortex of the radius around its centre.
 */
public record LuckyHitVortexParticleMessage(Vec3 center, float radius) {
	public static void encode(LuckyHitVortexParticleMessage message, FriendlyByteBuf buffer) {
		buffer.writeDouble(message.center.f_82479_);
		buffer.writeDouble(message.center.f_82480_);
		buffer.writeDouble(message.center.f_82481_);
		buffer.writeFloat(message.radius);
	}

	public static LuckyHitVortexParticleMessage decode(FriendlyByteBuf buffer) {
		return new LuckyHitVortexParticleMessage(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.readFloat());
	}

	public static void handle(LuckyHitVortexParticleMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The radius becomes burst's spread, so the ring matches the vortex size; with radius 4
		// the particles start 4 out from the centre with horizontal speed 0.8.
		context.enqueueWork(() -> LuckyHitParticleMessage.burst(message.center, message.radius, 32));
		context.setPacketHandled(true);
	}
}
