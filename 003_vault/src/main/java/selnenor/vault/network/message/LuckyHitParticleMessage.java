/*
 * Sends a point to the client as three doubles in x, y, z order and draws 12 sparks around it with
 * burst. burst is static and package-visible, and the forge and vortex messages call it with their
 * own centre, spread and count.
 */
package selnenor.vault.network.message;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: a burst of sparks above an entity that took a lucky hit.
 */
public record LuckyHitParticleMessage(Vec3 pos) {
	public static void encode(LuckyHitParticleMessage message, FriendlyByteBuf buffer) {
		buffer.writeDouble(message.pos.f_82479_);
		buffer.writeDouble(message.pos.f_82480_);
		buffer.writeDouble(message.pos.f_82481_);
	}

	public static LuckyHitParticleMessage decode(FriendlyByteBuf buffer) {
		return new LuckyHitParticleMessage(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
	}

	public static void handle(LuckyHitParticleMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> burst(message.pos, 0.5, 12));
		context.setPacketHandled(true);
	}

	/** Sparks scattered around the point, flying outward, in the client's level. */
	static void burst(Vec3 pos, double spread, int count) {
		// With no client level loaded there is nowhere to spawn particles, so the burst is
		// skipped.
		if (Minecraft.m_91087_().f_91073_ == null) return;
		for (int i = 0; i < count; i++) {
			// Angles are spaced evenly around the circle: with count 12 each step is 30 degrees,
			// so i = 3 gives angle pi/2, dx = 0 and dz = spread.
			double angle = Math.PI * 2 * i / count;
			double dx = Math.cos(angle) * spread, dz = Math.sin(angle) * spread;
			// Each particle starts on the ring at the centre's height and moves outward at a fifth
			// of its offset, with an upward speed of 0.1.
			Minecraft.m_91087_().f_91073_.m_7106_(ParticleTypes.f_175830_, pos.f_82479_ + dx, pos.f_82480_, pos.f_82481_ + dz, dx * 0.2, 0.1, dz * 0.2);
		}
	}
}
