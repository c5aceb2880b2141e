/*
 * Tells the client where a forge craft finished, sending only the block position. handle reuses
 * LuckyHitParticleMessage.burst on the main thread to draw 12 sparks in a ring of spread 0.5
 * around a point above the block.
 */
package selnenor.vault.network.message;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * A craft finished at a forge block: a ring of sparks above it on the client.
 */
public record ForgeParticleMessage(BlockPos pos) {
	public static void encode(ForgeParticleMessage message, FriendlyByteBuf buffer) {
		buffer.m_130064_(message.pos);
	}

	public static ForgeParticleMessage decode(FriendlyByteBuf buffer) {
		return new ForgeParticleMessage(buffer.m_130135_());
	}

	public static void handle(ForgeParticleMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The position becomes a Vec3 raised by 0.6 on the y axis before the burst, so the ring
		// sits above the block's position.
		context.enqueueWork(() -> LuckyHitParticleMessage.burst(Vec3.m_82512_(message.pos).m_82520_(0, 0.6, 0), 0.5, 12));
		context.setPacketHandled(true);
	}
}
