/*
 * An entity that takes mana from the players inside a sphere each tick until its duration counter
 * runs out, then removes itself. Radius, drain and duration all start at zero, so configure must
 * be called after creation. All three are saved, so a reloaded stealer carries on with whatever
 * duration is left.
 */
package selnenor.vault.entity.entity;

import selnenor.vault.mana.Mana;
import selnenor.vault.mana.ManaAction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Left by a mana-stealer chest trap: for its duration it drains mana every tick from the players
 * within its radius, then vanishes.
 */
public class ManaStealerEntity extends Entity {
	private float radius;
	private float manaDrainPerTick;
	private int duration;

	public ManaStealerEntity(EntityType<? extends ManaStealerEntity> type, Level level) {
		super(type, level);
	}

	public void configure(float radius, float manaDrainPerTick, int duration) {
		this.radius = radius;
		this.manaDrainPerTick = manaDrainPerTick;
		this.duration = duration;
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		this.radius = tag.m_128457_("Radius");
		this.manaDrainPerTick = tag.m_128457_("ManaDrainPerTick");
		this.duration = tag.m_128451_("Duration");
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		tag.m_128350_("Radius", this.radius);
		tag.m_128350_("ManaDrainPerTick", this.manaDrainPerTick);
		tag.m_128405_("Duration", this.duration);
	}

	public Packet<?> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (this.f_19853_.f_46443_) return;
		// The counter is decremented after the test, so with duration 3 it drains on three ticks
		// and is removed on the fourth; a duration of 0 or less removes it at once.
		if (this.duration-- <= 0) {
			this.m_146870_();
			return;
		}
		// The box grown by the radius is only a coarse search; the squared-distance test trims it
		// down to a sphere.
		for (ServerPlayer player : this.f_19853_.m_6443_(ServerPlayer.class, this.m_142469_().m_82400_(this.radius), player -> player.m_20280_(this) <= this.radius * this.radius)) {
			Mana.decrease(player, ManaAction.PLAYER_ACTION, this.manaDrainPerTick);
		}
	}
}
