package selnenor.vault.core.vault;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Players enter at the start room's portal: they are placed at the PLAYER_START position.
 */
public class ClassicPortalLogic extends PortalLogic {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<BlockPos> PLAYER_START = FieldKey.of("player_start", BlockPos.class)
			.with(Version.v1_0, Adapters.BLOCK_POS, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public Optional<BlockPos> getPlayerStartPos(Vault vault) {
		return Optional.ofNullable(this.get(PLAYER_START));
	}

	/**
	 * Where a player enters the vault: the floor centre of its start position under classic portal
	 * logic, else of the origin.
	 */
	public static Vec3 getEntryPos(Vault vault) {
		return Vec3.m_82539_(vault.get(Vault.WORLD).get(WorldManager.PORTAL_LOGIC) instanceof ClassicPortalLogic logic
				? logic.getPlayerStartPos(vault).orElse(BlockPos.f_121853_) : BlockPos.f_121853_);
	}
}
