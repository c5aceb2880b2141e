package selnenor.vault.item.crystal.layout;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.ClassicPortalLogic;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.layout.ClassicVaultLayout;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * A personal vault: owned by the player who crafted its crystal, laid out as a classic grid facing
 * north, its players entering in the start room.
 */
public class PersonalCrystalLayout extends CrystalLayout {
	public static final FieldRegistry FIELDS = CrystalLayout.FIELDS.merge(new FieldRegistry());

	/** Where players enter: in the start room (north facing: x 13-33, y 22-42, z 0-20). */
	private static final BlockPos START = new BlockPos(23, 23, 10);

	public static final FieldKey<UUID> PLAYER_UUID = FieldKey.of("player_uuid", UUID.class).with(Version.v1_0, Adapters.UUID, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public UUID getPlayerUuid() {
		return this.get(PLAYER_UUID);
	}

	public void setPlayerUuid(UUID playerUuid) {
		this.set(PLAYER_UUID, playerUuid);
	}

	@Override
	public void configure(Vault vault, RandomSource random) {
		this.ifPresent(PLAYER_UUID, owner -> vault.set(Vault.OWNER, owner));
		vault.ifPresent(Vault.WORLD, world -> world.set(WorldManager.GENERATOR, new GridGenerator()
				.set(GridGenerator.LAYOUT, new ClassicVaultLayout()).set(GridGenerator.CELL_X, 47).set(GridGenerator.CELL_Z, 47))
				.set(WorldManager.FACING, Direction.NORTH).set(WorldManager.PORTAL_LOGIC, new ClassicPortalLogic().set(ClassicPortalLogic.PLAYER_START, START)));
	}
}
