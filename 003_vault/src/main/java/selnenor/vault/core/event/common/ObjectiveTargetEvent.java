/*
 * Gathers how much an objective's targets grow in a vault. The caller passes a starting increase
 * to invoke, each listener reads and rewrites it through the Data, and the caller reads the final
 * value from the returned Data. For example, with a start of 0.0 and two listeners that each add
 * 0.2, the caller gets 0.4, meaning 40% more.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.storage.VirtualWorld;

/**
 * Asks how much an objective's targets grow in a vault: listeners add to the increase (0.2 = +20%).
 */
public class ObjectiveTargetEvent extends Event<ObjectiveTargetEvent, ObjectiveTargetEvent.Data> {
	public ObjectiveTargetEvent() {}
	protected ObjectiveTargetEvent(ObjectiveTargetEvent parent) { super(parent); }

	@Override
	public ObjectiveTargetEvent createChild() {
		return new ObjectiveTargetEvent(this);
	}

	public Data invoke(VirtualWorld world, Vault vault, double increase) {
		return this.invoke(new Data(world, vault, increase));
	}

	public static class Data {
		private final VirtualWorld world;
		private final Vault vault;
		/**
		 * This is the only mutable field. Listeners run from highest to lowest priority, so a
		 * listener that overwrites the value instead of adding to it discards the changes of the
		 * listeners that ran before it.
		 */
		private double increase;

		public Data(VirtualWorld world, Vault vault, double increase) {
			this.world = world;
			this.vault = vault;
			this.increase = increase;
		}

		public VirtualWorld getWorld() {
			return this.world;
		}

		public Vault getVault() {
			return this.vault;
		}

		public double getIncrease() {
			return this.increase;
		}

		public void setIncrease(double increase) {
			this.increase = increase;
		}
	}
}
