/*
 * Keeps a vault's participants in one list that is saved to disk and sent to clients, and entries
 * come back as the right subclass on load. add and remove keep the vault's side effects in step
 * with the list: add refuses an id already present, otherwise stores the entry, opens a stat slot
 * and fires the join event; remove fires the leave event and the vault leave event only when
 * something was actually removed.
 */
package selnenor.vault.core.vault.player;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.stat.StatCollector;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.event.event.VaultLeaveEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraftforge.common.MinecraftForge;

/**
 * The players of a vault. Adding one opens its stat entry in the vault's stats.
 */
public class Listeners extends DataObject<Listeners> {
	/**
	 * Each entry is written with a "type" field whose value names the concrete class, so a list
	 * holding both kinds reads each one back with its own constructor.
	 */
	public static final TypeSupplierAdapter<Listener> ADAPTER = new TypeSupplierAdapter<Listener>("type", false)
			.register("listener", Listener.class, Listener::new)
			.register("runner", Runner.class, Runner::new);

	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<ListenerList> LIST = FieldKey.of("list", ListenerList.class)
			.with(Version.v1_0, CompoundAdapter.of(ListenerList::new), DISK.all().or(CLIENT.all())).register(FIELDS);

	/**
	 * The list is set here so that every other method can call get(LIST) without a null check.
	 */
	public Listeners() {
		this.set(LIST, new ListenerList());
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public List<Listener> getAll() {
		// Returns an unmodifiable snapshot, so changes to it cannot reach the stored list;
		// List.copyOf throws if any entry is null.
		return List.copyOf(this.get(LIST));
	}

	public Listener get(UUID id) {
		// A linear scan that returns the first entry with that id, or null when no entry has it;
		// contains and add both rely on this null.
		return this.get(LIST).stream().filter(listener -> id.equals(listener.getId())).findFirst().orElse(null);
	}

	public boolean contains(UUID id) {
		return this.get(id) != null;
	}

	public boolean add(VirtualWorld world, Vault vault, Listener listener) {
		// A duplicate id is rejected before anything changes, so the join event fires at most once
		// per id while the entry stays in the list.
		if (this.contains(listener.getId())) {
			return false;
		}
		this.get(LIST).add(listener);
		// This step runs only when the vault has STATS. putIfAbsent keeps an existing collector,
		// so a player who leaves and rejoins keeps the stats gathered earlier, because remove
		// never deletes them.
		vault.ifPresent(Vault.STATS, stats -> stats.getMap().putIfAbsent(listener.getId(), new StatCollector()));
		CommonEvents.LISTENER_JOIN.invoke(world, vault, listener);
		return true;
	}

	/**
	 * Takes the player off the list (LISTENER_LEAVE heard first); an online player who was on it
	 * leaves the vault ({@link VaultLeaveEvent}).
	 */
	public boolean remove(VirtualWorld world, Vault vault, Listener listener) {
		// The match is by id, not by object identity, so a different instance with the same id
		// still removes the stored entry.
		boolean removed = this.get(LIST).removeIf(other -> other.getId().equals(listener.getId()));
		if (removed) {
			CommonEvents.LISTENER_LEAVE.invoke(world, vault, listener);
			// The leave event is posted for the player of the listener that was passed in, and
			// only while that player can be found.
			listener.getPlayer().ifPresent(player -> MinecraftForge.EVENT_BUS.post(new VaultLeaveEvent(player)));
		}
		return removed;
	}

	public static class ListenerList extends DataList<ListenerList, Listener> {
		public ListenerList() {
			super(new ArrayList<>(), ADAPTER);
		}
	}
}
