/*
 * A rift entity that, once it has lived 20 ticks, damages nearby players every 20 ticks and
 * removes itself after 100. It knows its Vessel only by UUID, saved under "Owner", and looks the
 * Vessel up again at each bite. When that lookup finds nothing, the rift keeps biting with base
 * damage and a generic source.
 */
package selnenor.vault.entity.boss.attack.vessel;

import selnenor.vault.entity.boss.TheVesselEntity;
import selnenor.vault.init.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A rift the Vessel tears open where a swing missed. After 20 ticks it bites every player within
 * 1.5 blocks once a second (8 damage grown with the fight) and closes after 100 ticks.
 */
public class VoidRiftEntity extends Entity {
	private static final int ARM_TICKS = 20;
	private static final int LIFETIME = 100;
	private static final float BASE_DAMAGE = 8.0F;
	@Nullable
	private UUID ownerUUID;

	public VoidRiftEntity(EntityType<? extends VoidRiftEntity> type, Level level) {
		super(type, level);
	}

	/**
	 * Stores the owner's UUID rather than the entity, so the link survives saving and loading.
	 */
	public VoidRiftEntity(ServerLevel level, Vec3 pos, float yaw, TheVesselEntity owner) {
		this(ModEntities.VOID_RIFT, level);
		this.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0.0F);
		this.ownerUUID = owner.m_142081_();
	}

	@Override
	protected void m_8097_() {
	}

	public Packet<?> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (this.f_19853_.f_46443_) return;
		// The rift bites when its age counter is at 20, 40, 60, 80 and 100, five bites in all, and
		// it is removed at 101.
		if (this.f_19797_ > LIFETIME) {
			this.m_146870_();
		} else if (this.f_19797_ >= ARM_TICKS && this.f_19797_ % 20 == 0 && this.f_19853_ instanceof ServerLevel level) {
			// A null UUID, or an owner not found in this level, gives the unscaled 8 damage from
			// the generic source.
			Entity owner = this.ownerUUID == null ? null : level.m_8791_(this.ownerUUID);
			float damage = owner instanceof TheVesselEntity vessel ? vessel.getScaledDamage(BASE_DAMAGE) : BASE_DAMAGE;
			DamageSource source = owner instanceof TheVesselEntity vessel ? DamageSource.m_19370_(vessel) : DamageSource.f_19319_;
			// The box is grown 1.5 blocks on each side, and players for which m_5833_ or m_7500_
			// holds are skipped.
			for (Player player : level.m_6443_(Player.class, this.m_142469_().m_82400_(1.5), p -> !p.m_5833_() && !p.m_7500_())) {
				player.f_19802_ = 0;
				player.m_6469_(source, damage);
			}
		}
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		if (this.ownerUUID != null) tag.m_128362_("Owner", this.ownerUUID);
	}
}
