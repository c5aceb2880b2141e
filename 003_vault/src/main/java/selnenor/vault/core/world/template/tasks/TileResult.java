package selnenor.vault.core.world.template.tasks;

import selnenor.vault.core.world.data.tile.PartialTile;

import java.util.Collection;

/**
 * What a placement reports back: the caller's result, when it is a collection, receives the tiles
 * whose block entities were set up.
 */
public class TileResult {
	private final Collection<PartialTile> placedBlockEntities;

	@SuppressWarnings("unchecked")
	public TileResult(Object result) {
		this.placedBlockEntities = result instanceof Collection<?> collection ? (Collection<PartialTile>) collection : null;
	}

	public Collection<PartialTile> getPlacedBlockEntities() {
		return this.placedBlockEntities;
	}
}
