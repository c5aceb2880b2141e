/*
 * A listener variant whose field registry extends Listener's with two more fields: influences,
 * which are saved and sent to clients, and a spawner, which is saved to disk only. Because
 * getFields returns the merged registry, a Runner is serialized with all of Listener's fields plus
 * these two.
 */
package selnenor.vault.core.vault.player;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.influence.Influences;
import selnenor.vault.core.vault.Spawner;

/**
 * A listener who runs the vault (rather than watching it).
 */
public class Runner extends Listener {
	/**
	 * Merges Listener's fields into a new registry; Listener is initialized before this subclass,
	 * so its FIELDS are already filled when this line runs.
	 */
	public static final FieldRegistry FIELDS = Listener.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<Influences> INFLUENCES = FieldKey.of("influences", Influences.class)
			.with(Version.v1_0, CompoundAdapter.of(Influences::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	/**
	 * The spawner is tagged with DISK alone, so clients never receive it.
	 */
	public static final FieldKey<Spawner> SPAWNER = FieldKey.of("spawner", Spawner.class).with(Version.v1_0, CompoundAdapter.of(Spawner::new), DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}
}
