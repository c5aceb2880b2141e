/*
 * Carries one entity stunning another to mod listeners. Callers build the Data with the attacker
 * and the target, in that order, and pass it to the inherited invoke, which runs every registered
 * listener on it.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;

import net.minecraft.world.entity.LivingEntity;

/**
 * An attacker stunned a target.
 */
public class EntityStunnedEvent extends Event<EntityStunnedEvent, EntityStunnedEvent.Data> {
	public EntityStunnedEvent() {}
	protected EntityStunnedEvent(EntityStunnedEvent parent) { super(parent); }

	@Override
	public EntityStunnedEvent createChild() {
		return new EntityStunnedEvent(this);
	}

	public static class Data {
		private final LivingEntity attacker;
		private final LivingEntity target;

		/**
		 * The argument order matters: swapping attacker and target would turn every listener's
		 * view of the stun around.
		 */
		public Data(LivingEntity attacker, LivingEntity target) {
			this.attacker = attacker;
			this.target = target;
		}

		public LivingEntity getAttacker() {
			return this.attacker;
		}

		public LivingEntity getTarget() {
			return this.target;
		}
	}
}
