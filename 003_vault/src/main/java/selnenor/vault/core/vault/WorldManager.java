/*
 * Holds the settings a vault's world is made from, each stored through the data-object fields. The
 * two type adapters pick a subclass by a "type" name, "grid" for the generator and "classic" for
 * portal logic, and build it from its no-argument constructor. Vault.tickServer reaches the
 * generator through GENERATOR on each tick.
 */
package selnenor.vault.core.vault;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.VaultGenerator;

import net.minecraft.core.Direction;

/**
 * How a vault's world is made: the direction it faces from the start room and its generator.
 */
public class WorldManager extends DataObject<WorldManager> {
	public static final TypeSupplierAdapter<VaultGenerator> GENERATORS = new TypeSupplierAdapter<VaultGenerator>("type", false)
			.register("grid", GridGenerator.class, GridGenerator::new);

	public static final TypeSupplierAdapter<PortalLogic> PORTAL_LOGICS = new TypeSupplierAdapter<PortalLogic>("type", false)
			.register("classic", ClassicPortalLogic.class, ClassicPortalLogic::new);

	public static final FieldRegistry FIELDS = new FieldRegistry();

	/**
	 * Stored as the constant's position in Direction and, unlike the other two fields, also sent
	 * to the client.
	 */
	public static final FieldKey<Direction> FACING = FieldKey.of("facing", Direction.class)
			.with(Version.v1_0, Adapters.ofEnum(Direction.class, EnumAdapter.Mode.ORDINAL), DISK.all().or(CLIENT.all())).register(FIELDS);
	/**
	 * Written to disk only, so a client copy of the vault holds no generator.
	 */
	public static final FieldKey<VaultGenerator> GENERATOR = FieldKey.of("generator", VaultGenerator.class)
			.with(Version.v1_0, GENERATORS, DISK.all()).register(FIELDS);

	public static final FieldKey<PortalLogic> PORTAL_LOGIC = FieldKey.of("portal_logic", PortalLogic.class)
			.with(Version.v1_0, PORTAL_LOGICS, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}
}
