package selnenor.vault.core.world.generator.layout;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.TemplatePoolKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.world.template.PlacementSettings;
import selnenor.vault.core.world.template.Template;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;

/**
 * A layout of rooms chosen by the players (ROOM_ENTRIES), placed one per grid cell along a square
 * spiral around the start room. A cell spans TUNNEL_SPAN + 1 regions: its room, then tunnel
 * regions to the next cell. The entries' pools are shuffled by the vault seed, and the n-th room
 * of the spiral (after the start) draws from the n-th pool.
 */
public abstract class SpiralVaultLayout extends VaultGridLayout {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<Integer> TUNNEL_SPAN = FieldKey.of("tunnel_span", Integer.class).with(Version.v1_0, Adapters.INT_SEGMENTED_3, DISK.all()).register(FIELDS);
	public static final FieldKey<DIYRoomEntry.List> ROOM_ENTRIES = FieldKey.of("room_entries", DIYRoomEntry.List.class)
			.with(Version.v1_0, CompoundAdapter.of(DIYRoomEntry.List::new), DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * The place of cell (x, z) on the spiral: 0 for the start, then ring by ring, each ring begun
	 * next to the start in the facing turned by the rotation and walked round counter-clockwise.
	 */
	public int getSpiralIndex(int x, int z, Direction facing, Rotation rotation) {
		Direction first = rotation.m_55954_(facing);
		int dx = first.m_122429_(), dz = first.m_122431_();
		int lx = x * dx + z * dz, lz = z * dx - x * dz;
		int r = Math.max(Math.abs(lx), Math.abs(lz));
		if (r == 0) return 0;
		int start = (2 * r - 1) * (2 * r - 1);
		if (lx == r && lz > -r) return start + lz + r - 1;
		if (lz == r) return start + 2 * r + r - 1 - lx;
		if (lx == -r) return start + 4 * r + r - 1 - lz;
		return start + 6 * r + lx + r - 1;
	}

	private int getRoomIndex(Vault vault, int cellX, int cellZ) {
		return this.getSpiralIndex(cellX, cellZ, vault.get(Vault.WORLD).get(WorldManager.FACING), Rotation.CLOCKWISE_90) - 1;
	}

	private List<TemplatePoolKey> getShuffledRooms(Vault vault) {
		List<TemplatePoolKey> rooms = this.getOr(ROOM_ENTRIES, new DIYRoomEntry.List()).flatten(this);
		Collections.shuffle(rooms, new Random(vault.get(Vault.SEED)));
		return rooms;
	}

	private boolean isRoomCell(Vault vault, int cellX, int cellZ) {
		int index = this.getRoomIndex(vault, cellX, cellZ);
		return index < this.getShuffledRooms(vault).size();
	}

	@Override
	public PieceType getType(Vault vault, RegionPos region) {
		int unit = this.getOr(TUNNEL_SPAN, 1) + 1;
		int x = region.m_123341_(), z = region.m_123343_();
		int cellX = Math.floorDiv(x, unit), cellZ = Math.floorDiv(z, unit);
		boolean onX = Math.floorMod(x, unit) == 0, onZ = Math.floorMod(z, unit) == 0;
		if (onX && onZ) {
			if (cellX == 0 && cellZ == 0) return PieceType.START;
			return this.isRoomCell(vault, cellX, cellZ) ? PieceType.ROOM : PieceType.NONE;
		}
		// A tunnel joins two neighbouring cells that both hold a room (or the start).
		if (onZ && this.isRoomCell(vault, cellX, cellZ) && this.isRoomCell(vault, cellX + 1, cellZ)) return PieceType.TUNNEL_X;
		if (onX && this.isRoomCell(vault, cellX, cellZ) && this.isRoomCell(vault, cellX, cellZ + 1)) return PieceType.TUNNEL_Z;
		return PieceType.NONE;
	}

	@Override
	public Template getDefaultRoom(Vault vault, RegionPos region, RandomSource random, PlacementSettings settings) {
		int unit = this.getOr(TUNNEL_SPAN, 1) + 1;
		int index = this.getRoomIndex(vault, Math.floorDiv(region.m_123341_(), unit), Math.floorDiv(region.m_123343_(), unit));
		List<TemplatePoolKey> rooms = this.getShuffledRooms(vault);
		if (index < 0 || index >= rooms.size() || rooms.get(index).get(vault.get(Vault.VERSION)) == null) return null;
		return this.getRoom(rooms.get(index).get(vault.get(Vault.VERSION)), vault, vault.get(Vault.VERSION), region, random, settings);
	}
}
