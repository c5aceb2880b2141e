/*
 * Carries a successful ability cast to mod listeners. The base Event keeps the listeners and child
 * events; this subclass only adds the typed child constructor and a Data object that holds the
 * ability and the casting entity, which callers build and pass to invoke.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;
import selnenor.vault.skill.ability.effect.spi.core.Ability;

import net.minecraft.world.entity.Entity;

/**
 * An entity cast an ability successfully.
 */
public class AbilityCastEvent extends Event<AbilityCastEvent, AbilityCastEvent.Data> {
	public AbilityCastEvent() {}
	protected AbilityCastEvent(AbilityCastEvent parent) { super(parent); }

	@Override
	public AbilityCastEvent createChild() {
		// Passing this links the new child under this event, so it hears this event's invocations.
		return new AbilityCastEvent(this);
	}

	public static class Data {
		private final Ability ability;
		private final Entity entity;

		public Data(Ability ability, Entity entity) {
			this.ability = ability;
			this.entity = entity;
		}

		public Ability getAbility() {
			return this.ability;
		}

		public Entity getEntity() {
			return this.entity;
		}
	}
}
