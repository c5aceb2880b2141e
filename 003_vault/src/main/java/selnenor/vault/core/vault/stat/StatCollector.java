package selnenor.vault.core.vault.stat;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.player.Completion;

/**
 * One player's stats in one vault: how the run ended and the vault experience earned.
 */
public class StatCollector extends DataObject<StatCollector> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<Completion> COMPLETION = FieldKey.of("completion", Completion.class)
			.with(Version.v1_0, Adapters.ofEnum(Completion.class, EnumAdapter.Mode.NAME), DISK.all()).register(FIELDS);
	public static final FieldKey<Integer> EXP = FieldKey.of("exp", Integer.class)
			.with(Version.v1_0, Adapters.INT_SEGMENTED_7, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public Completion getCompletion() {
		return this.get(COMPLETION);
	}

	public int getExp() {
		return this.getOr(EXP, 0);
	}

	/**
	 * Drops what a finished run's snapshot need not keep: an unset experience total.
	 */
	public void compactSnapshotStats() {
		if (this.getExp() == 0) {
			this.remove(EXP);
		}
	}
}
