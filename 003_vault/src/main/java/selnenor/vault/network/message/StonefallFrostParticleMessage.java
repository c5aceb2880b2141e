/*
 * Tells clients where a glacial shatter exploded and how wide, and draws the effect there through
 * LuckyHitParticleMessage.burst. The position is sent as x, y and z doubles before the float
 * radius, and decode rebuilds the Vec3 from them in that order.
 */
package selnenor.vault.network.message;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: a glacial shatter exploded: frost around the mob, as wide as the explosion.
 */
public record StonefallFrostParticleMessage(Vec3 pos, float radius) {
	public static void encode(StonefallFrostParticleMessage message, FriendlyByteBuf buffer) {
		buffer.writeDouble(message.pos.f_82479_);
		buffer.writeDouble(message.pos.f_82480_);
		buffer.writeDouble(message.pos.f_82481_);
		buffer.writeFloat(message.radius);
	}

	public static StonefallFrostParticleMessage decode(FriendlyByteBuf buffer) {
		return new StonefallFrostParticleMessage(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.readFloat());
	}

	public static void handle(StonefallFrostParticleMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Uses the same burst call and the same fixed 24 as the shocking collision message, so
		// only the position and radius the server sends set where and how wide it appears.
		context.enqueueWork(() -> LuckyHitParticleMessage.burst(message.pos, message.radius, 24));
		context.setPacketHandled(true);
	}
}
