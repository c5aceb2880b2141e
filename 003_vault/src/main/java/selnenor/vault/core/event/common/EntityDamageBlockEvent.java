/*
 * Carries block attempts against a hit, successful or not. blockSucceeded adds a filtered child
 * event that hears only attempts whose Data reports success, while listeners on the event itself
 * hear every attempt.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;

import net.minecraft.world.entity.LivingEntity;

/**
 * An entity tried to block a hit; {@link #blockSucceeded()} hears the blocks that held.
 */
public class EntityDamageBlockEvent extends Event<EntityDamageBlockEvent, EntityDamageBlockEvent.Data> {
	public EntityDamageBlockEvent() {}
	protected EntityDamageBlockEvent(EntityDamageBlockEvent parent) { super(parent); }

	@Override
	public EntityDamageBlockEvent createChild() {
		return new EntityDamageBlockEvent(this);
	}

	/**
	 * Each call creates and links one more child filtered on isSuccess. Releasing an owner on this
	 * event still reaches listeners registered on any such child.
	 */
	public EntityDamageBlockEvent blockSucceeded() {
		return this.createChild(Data::isSuccess);
	}

	public static class Data {
		private final LivingEntity attacked;
		private final boolean success;

		public Data(LivingEntity attacked, boolean success) {
			this.attacked = attacked;
			this.success = success;
		}

		public LivingEntity getAttacked() {
			return this.attacked;
		}

		public boolean isSuccess() {
			return this.success;
		}
	}
}
