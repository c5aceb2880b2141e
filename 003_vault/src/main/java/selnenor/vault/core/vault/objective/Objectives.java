/*
 * Holds the vault's top-level objectives in order and passes each lifecycle call to them; each
 * objective in turn passes it to its own children. Lookups by index or identity look only at the
 * top level, while forEach walks the whole tree.
 */
package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * The vault's objectives (each with its children).
 */
public class Objectives extends DataObject<Objectives> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<Objective.ObjList> LIST = FieldKey.of("list", Objective.ObjList.class)
			.with(Version.v1_0, CompoundAdapter.of(Objective.ObjList::new), DISK.all().or(CLIENT.all())).register(FIELDS);

	public Objectives() {
		this.set(LIST, new Objective.ObjList());
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/** The objective at that place of the list, if any. */
	public Optional<Objective> get(int index) {
		Objective.ObjList list = this.get(LIST);
		// Out-of-range indices give empty rather than throwing: for a list of 3, index 3 or -1
		// returns empty.
		return index >= 0 && index < list.size() ? Optional.of(list.get(index)) : Optional.empty();
	}

	/** Place of the objective in the list (compared by identity), or -1. */
	public int indexOf(Objective objective) {
		List<Objective> list = this.get(LIST);
		for (int i = 0; i < list.size(); i++) {
			// Identity comparison: an equal but distinct instance is not found.
			if (list.get(i) == objective) return i;
		}
		return -1;
	}

	public Objectives add(Objective objective) {
		this.get(LIST).add(objective);
		return this;
	}

	/**
	 * Visits every objective of the type, parents before children, until the action returns true;
	 * returns whether it did.
	 */
	public <T extends Objective> boolean forEach(Class<T> type, Function<T, Boolean> action) {
		return visit(this.get(LIST), type, action);
	}

	private static <T extends Objective> boolean visit(Iterable<Objective> objectives, Class<T> type, Function<T, Boolean> action) {
		for (Objective objective : objectives) {
			// A match whose action returns false does not stop the walk; its children are still
			// searched.
			if (type.isInstance(objective) && action.apply(type.cast(objective))) return true;
			// A missing CHILDREN field reads as an empty list, so that objective is a leaf; a true
			// result anywhere deeper ends the whole search.
			if (visit(objective.getOr(Objective.CHILDREN, new Objective.ObjList()), type, action)) return true;
		}
		return false;
	}

	public void initServer(VirtualWorld world, Vault vault) {
		// Called once per objective in list order; each objective starts its own children.
		this.get(LIST).forEach(objective -> objective.initServer(world, vault));
	}

	public void tickServer(VirtualWorld world, Vault vault) {
		this.get(LIST).forEach(objective -> objective.tickServer(world, vault));
	}

	public void tickListener(VirtualWorld world, Vault vault, Listener listener) {
		this.get(LIST).forEach(objective -> objective.tickListener(world, vault, listener));
	}

	public void releaseServer() {
		this.get(LIST).forEach(Objective::releaseServer);
	}
}
