package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;
import selnenor.vault.util.calc.PlayerStat;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

/**
 * A stat of an entity is computed: listeners of that stat ({@link #of}) may change its value.
 */
public class PlayerStatEvent extends Event<PlayerStatEvent, PlayerStatEvent.Data> {
	public PlayerStatEvent() {}
	protected PlayerStatEvent(PlayerStatEvent parent) { super(parent); }

	@Override
	public PlayerStatEvent createChild() {
		return new PlayerStatEvent(this);
	}

	/** A child that hears only the computations of the stat. */
	public PlayerStatEvent of(PlayerStat stat) {
		return this.filter(data -> data.getStat() == stat);
	}

	public PlayerStatEvent filter(Predicate<Data> filter) {
		return this.createChild(filter);
	}

	/** Runs the listeners on the entity's value of the stat and returns the value they leave. */
	public float invoke(PlayerStat stat, LivingEntity entity, float value) {
		return this.invoke(new Data(stat, entity, value)).getValue();
	}

	public static class Data {
		private final PlayerStat stat;
		private final LivingEntity entity;
		private float value;

		public Data(PlayerStat stat, LivingEntity entity, float value) {
			this.stat = stat;
			this.entity = entity;
			this.value = value;
		}

		public PlayerStat getStat() {
			return this.stat;
		}

		public LivingEntity getEntity() {
			return this.entity;
		}

		public float getValue() {
			return this.value;
		}

		public void setValue(float value) {
			this.value = value;
		}
	}
}
