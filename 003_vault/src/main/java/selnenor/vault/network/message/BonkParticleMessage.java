/*
 * Carries a hit's particle request from server to client. encode writes position, target id,
 * colour, count and lifetime in a fixed order, and decode reads them back in that order. handle
 * schedules the particle burst on the client's main thread.
 */
package selnenor.vault.network.message;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: Battle Cry stacks spent on a hit: particles of the colour from the attacker toward the
 * target entity.
 */
public record BonkParticleMessage(Vec3 pos, int targetId, int color, int count, int lifetime) {
	public static void encode(BonkParticleMessage message, FriendlyByteBuf buffer) {
		buffer.writeDouble(message.pos.f_82479_);
		buffer.writeDouble(message.pos.f_82480_);
		buffer.writeDouble(message.pos.f_82481_);
		buffer.m_130130_(message.targetId);
		buffer.writeInt(message.color);
		buffer.m_130130_(message.count);
		buffer.m_130130_(message.lifetime);
	}

	public static BonkParticleMessage decode(FriendlyByteBuf buffer) {
		// Java evaluates constructor arguments left to right, so the reads happen in the order
		// encode wrote the fields.
		return new BonkParticleMessage(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.m_130242_(), buffer.readInt(), buffer.m_130242_(), buffer.m_130242_());
	}

	public static void handle(BonkParticleMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The burst is built from pos and count, with a fixed 0.3 passed to
		// LuckyHitParticleMessage.burst.
		context.enqueueWork(() -> LuckyHitParticleMessage.burst(message.pos, 0.3, message.count));
		context.setPacketHandled(true);
	}
}
