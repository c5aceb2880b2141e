package selnenor.vault.core.vault.stat;

import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.world.generator.layout.VaultLayout;

import java.util.function.BiConsumer;

/**
 * The tunnels of a vault a player has found, each with its direction (a TUNNEL_X or TUNNEL_Z
 * piece).
 */
public class DiscoveredTunnelStat extends RegionStat {
	/** True when the tunnel was not found before. */
	public boolean add(RegionPos region, VaultLayout.PieceType type) {
		return this.put(region, type.name());
	}

	public void forEach(BiConsumer<RegionPos, VaultLayout.PieceType> action) {
		this.regions.forEach((region, type) -> action.accept(region, VaultLayout.PieceType.valueOf(type)));
	}
}
