/*
 * Collects one player's stats in one vault: completion, experience, and the rooms and tunnels
 * found. discover is called with the vault and a listener. It records the cell the player stands
 * in only when the player is online inside that vault's grid-generated world. compactSnapshotStats
 * trims the experience field before a snapshot is kept.
 */
package selnenor.vault.core.vault.stat;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.vault.player.Completion;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.layout.VaultGridLayout;
import selnenor.vault.core.world.generator.layout.VaultLayout;

import net.minecraft.server.level.ServerPlayer;

/**
 * One player's stats in one vault: how the run ended and the vault experience earned.
 */
public class StatCollector extends DataObject<StatCollector> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	/**
	 * Completion is stored by enum name and only on disk, so clients do not receive it.
	 */
	public static final FieldKey<Completion> COMPLETION = FieldKey.of("completion", Completion.class)
			.with(Version.v1_0, Adapters.ofEnum(Completion.class, EnumAdapter.Mode.NAME), DISK.all()).register(FIELDS);
	/**
	 * Experience is disk-only as well; the two discovery stats below are also synced to clients.
	 */
	public static final FieldKey<Integer> EXP = FieldKey.of("exp", Integer.class)
			.with(Version.v1_0, Adapters.INT_SEGMENTED_7, DISK.all()).register(FIELDS);
	public static final FieldKey<DiscoveredRoomStat> DISCOVERED_ROOMS = FieldKey.of("discovered_rooms", DiscoveredRoomStat.class)
			.with(Version.v1_0, CompoundAdapter.of(DiscoveredRoomStat::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<DiscoveredTunnelStat> DISCOVERED_TUNNELS = FieldKey.of("discovered_tunnels", DiscoveredTunnelStat.class)
			.with(Version.v1_0, CompoundAdapter.of(DiscoveredTunnelStat::new), DISK.all().or(CLIENT.all())).register(FIELDS);

	public StatCollector() {
		// Both region stats exist from construction on, so discover can fetch and add to them
		// without null checks.
		this.set(DISCOVERED_ROOMS, new DiscoveredRoomStat()).set(DISCOVERED_TUNNELS, new DiscoveredTunnelStat());
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public Completion getCompletion() {
		return this.get(COMPLETION);
	}

	public int getExp() {
		// An unset experience reads as 0, so callers such as StatTotals can add it up directly.
		return this.getOr(EXP, 0);
	}

	/**
	 * Records the grid cell the listener's player stands in, in the vault's world: a room (or the
	 * start) with the id of the room generated there, or a tunnel.
	 */
	public void discover(Vault vault, Listener listener) {
		ServerPlayer player = listener.getPlayer().orElse(null);
		// Nothing is recorded unless the player is online, the vault found for the player's level
		// is this same instance, the vault has a world, and that world uses a grid generator with
		// a grid layout.
		if (player == null || VaultUtils.getVault(player.f_19853_).orElse(null) != vault || !vault.has(Vault.WORLD)
				|| !(vault.get(Vault.WORLD).get(WorldManager.GENERATOR) instanceof GridGenerator generator)
				|| !(generator.get(GridGenerator.LAYOUT) instanceof VaultGridLayout layout)) {
			return;
		}
		// Converts the block position to a grid cell using the generator's CELL_X and CELL_Z cell
		// sizes.
		RegionPos region = RegionPos.ofBlockPos(player.m_142538_(), generator.get(GridGenerator.CELL_X), generator.get(GridGenerator.CELL_Z));
		VaultLayout.PieceType type = layout.getType(vault, region);
		if (type == VaultLayout.PieceType.ROOM || type == VaultLayout.PieceType.START) {
			DiscoveredRoomStat rooms = this.get(DISCOVERED_ROOMS);
			// Known rooms are skipped before resolveRoom, so the template lookup runs at most
			// until a room is found. If resolveRoom gives nothing, the cell stays unrecorded and
			// is tried again on a later call.
			if (!rooms.contains(region)) {
				DiscoveredRoomStat.resolveRoom(vault, generator, layout, region).ifPresent(room -> rooms.add(region, room));
			}
		} else if (type == VaultLayout.PieceType.TUNNEL_X || type == VaultLayout.PieceType.TUNNEL_Z) {
			// Tunnels need no lookup; put keeps the first direction stored for a cell. Any other
			// piece type is ignored.
			this.get(DISCOVERED_TUNNELS).add(region, type);
		}
	}

	/**
	 * Drops what a finished run's snapshot need not keep: an unset experience total.
	 */
	public void compactSnapshotStats() {
		// getExp reports 0 both when the value is unset and when it is stored as 0, so removal
		// drops both cases and getExp still returns 0 afterwards.
		if (this.getExp() == 0) {
			this.remove(EXP);
		}
	}
}
