/*
 * Reports a listener event in a vault, such as a join or a tick for that listener. The invoke
 * helper wraps the world, the vault and the listener in an immutable record. It then runs the
 * registered listeners on that record.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.world.storage.VirtualWorld;

/**
 * Something happened to a listener of a vault: it joined, or the vault ticked for it.
 */
public class ListenerEvent extends Event<ListenerEvent, ListenerEvent.Data> {
	public ListenerEvent() {}
	protected ListenerEvent(ListenerEvent parent) { super(parent); }

	@Override
	public ListenerEvent createChild() {
		return new ListenerEvent(this);
	}

	/**
	 * The parameter order here is world, vault, listener, and it matches the order of the record
	 * components.
	 */
	public Data invoke(VirtualWorld world, Vault vault, Listener listener) {
		return this.invoke(new Data(world, vault, listener));
	}

	public record Data(VirtualWorld world, Vault vault, Listener listener) {
		/**
		 * These getters return the same values as the record's own accessors, so listeners can use
		 * either form.
		 */
		public VirtualWorld getWorld() { return this.world; }
		public Vault getVault() { return this.vault; }
		public Listener getListener() { return this.listener; }
	}
}
