/*
 * Tells clients where a shocked mob struck another, carrying the impact point and a radius, and on
 * receipt draws a spark burst there through LuckyHitParticleMessage.burst. The point travels as
 * three doubles, x then y then z, followed by the float radius, and decode reads them in that
 * order.
 */
package selnenor.vault.network.message;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: a shocked mob hit another: sparks around the impact, as wide as its area.
 */
public record ShockingCollisionParticleMessage(Vec3 pos, float radius) {
	public static void encode(ShockingCollisionParticleMessage message, FriendlyByteBuf buffer) {
		buffer.writeDouble(message.pos.f_82479_);
		buffer.writeDouble(message.pos.f_82480_);
		buffer.writeDouble(message.pos.f_82481_);
		buffer.writeFloat(message.radius);
	}

	public static ShockingCollisionParticleMessage decode(FriendlyByteBuf buffer) {
		return new ShockingCollisionParticleMessage(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.readFloat());
	}

	public static void handle(ShockingCollisionParticleMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Passes a fixed 24 to burst whatever the radius, and the burst runs on the client's main
		// thread through enqueueWork.
		context.enqueueWork(() -> LuckyHitParticleMessage.burst(message.pos, message.radius, 24));
		context.setPacketHandled(true);
	}
}
