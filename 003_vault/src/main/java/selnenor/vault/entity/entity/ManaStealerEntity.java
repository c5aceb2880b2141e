package selnenor.vault.entity.entity;

import selnenor.vault.mana.Mana;
import selnenor.vault.mana.ManaAction;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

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
	public void m_8119_() {
		super.m_8119_();
		if (this.f_19853_.f_46443_) return;
		if (this.duration-- <= 0) {
			this.m_146870_();
			return;
		}
		for (ServerPlayer player : this.f_19853_.m_6443_(ServerPlayer.class, this.m_142469_().m_82400_(this.radius), player -> player.m_20280_(this) <= this.radius * this.radius)) {
			Mana.decrease(player, ManaAction.PLAYER_ACTION, this.manaDrainPerTick);
		}
	}
}
