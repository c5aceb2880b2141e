package selnenor.vault.core.world.processor.tile;

import selnenor.vault.core.world.data.tile.PartialTile;
import selnenor.vault.core.world.processor.ProcessorContext;

import java.util.function.BiFunction;

/**
 * Looks at (and may replace) each tile of a template as it is placed; returning null drops the tile.
 */
public abstract class TileProcessor {
	public abstract PartialTile process(PartialTile tile, ProcessorContext context);

	public static TileProcessor of(BiFunction<PartialTile, ProcessorContext, PartialTile> function) {
		return new TileProcessor() {
			@Override
			public PartialTile process(PartialTile tile, ProcessorContext context) {
				return function.apply(tile, context);
			}
		};
	}
}
