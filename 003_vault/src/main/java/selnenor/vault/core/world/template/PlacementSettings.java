package selnenor.vault.core.world.template;

import selnenor.vault.core.world.data.tile.PartialTile;
import selnenor.vault.core.world.processor.ProcessorContext;
import selnenor.vault.core.world.processor.tile.TileProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * How a template is placed: the tile processors each of its tiles goes through, in the order added.
 */
public class PlacementSettings {
	private final List<TileProcessor> processors = new ArrayList<>();

	public PlacementSettings addProcessor(TileProcessor processor) {
		this.processors.add(processor);
		return this;
	}

	/** The tile after every processor, or null once one dropped it. */
	public PartialTile process(PartialTile tile, ProcessorContext context) {
		for (TileProcessor processor : this.processors) {
			if (tile == null) break;
			tile = processor.process(tile, context);
		}
		return tile;
	}
}
