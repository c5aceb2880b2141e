package selnenor.vault.network.message;

import selnenor.vault.client.render.healthbar.DamageParticleSystem;
import selnenor.vault.client.render.healthbar.HealthbarDisplayOption;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.init.ModOptions;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * S2C: an entity was hurt near the player; its client shows a damage particle of the source's damage
 * type, as the damage particles option allows (never, in vaults only, or always).
 */
public record ClientboundDamageParticleMessage(int entityId, int attackerId, float damage, DamageParticleSystem.DamageType damageType) {
	/** How near the player a hurt entity must be. */
	private static final double RANGE = 64.0;

	/** Sends the hurt to every player near the entity (the type is read here, while the attack's flags are set). */
	public static void send(LivingEntity entity, DamageSource source, float damage) {
		Entity attacker = source.m_7639_();
		ModNetwork.CHANNEL.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
				RANGE, entity.f_19853_.m_46472_())), new ClientboundDamageParticleMessage(entity.m_19879_(), attacker == null ? -1 : attacker.m_19879_(), damage,
				DamageParticleSystem.DamageType.fromDamageSource(source)));
	}

	public static void encode(ClientboundDamageParticleMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.entityId);
		buffer.m_130130_(message.attackerId);
		buffer.writeFloat(message.damage);
		buffer.m_130068_(message.damageType);
	}

	public static ClientboundDamageParticleMessage decode(FriendlyByteBuf buffer) {
		return new ClientboundDamageParticleMessage(buffer.m_130242_(), buffer.m_130242_(), buffer.readFloat(),
				buffer.m_130066_(DamageParticleSystem.DamageType.class));
	}

	public static void handle(ClientboundDamageParticleMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ClientLevel level = Minecraft.m_91087_().f_91073_;
			HealthbarDisplayOption option = ModOptions.DAMAGE_PARTICLES.getValue();
			if (level == null || option == HealthbarDisplayOption.DISABLED || option == HealthbarDisplayOption.VAULT_ONLY && ClientVaults.getActive().isEmpty()) {
				return;
			}
			Entity target = level.m_6815_(message.entityId);
			if (target != null) {
				DamageParticleSystem.addDamageParticle(target, level.m_6815_(message.attackerId), message.damage, message.damageType);
			}
		});
		context.setPacketHandled(true);
	}
}
