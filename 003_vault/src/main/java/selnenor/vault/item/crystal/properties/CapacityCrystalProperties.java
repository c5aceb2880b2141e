package selnenor.vault.item.crystal.properties;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;

/**
 * Properties of a crystal that also says how much of its capacity is filled (its volume).
 */
public class CapacityCrystalProperties extends CrystalProperties {
	public static final FieldRegistry FIELDS = CrystalProperties.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<Integer> VOLUME = FieldKey.of("volume", Integer.class).with(Version.v1_0, Adapters.INT, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public CapacityCrystalProperties setVolume(int volume) {
		this.set(VOLUME, volume);
		return this;
	}
}
