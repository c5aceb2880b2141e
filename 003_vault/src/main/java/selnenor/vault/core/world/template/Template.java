package selnenor.vault.core.world.template;

import selnenor.vault.core.world.data.tile.PartialTile;
import selnenor.vault.core.world.processor.ProcessorContext;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * A piece the vault generator can place: a room, tunnel or start room, or a reference to one. Its
 * tiles stand at positions relative to its origin.
 */
public abstract class Template {
	/** None unless the kind of template has some. */
	public Iterable<PartialTile> getTiles() {
		return List.of();
	}

	/**
	 * Sets each tile, moved to the origin and passed through the settings' processors, in the world;
	 * tiles of blocks this game does not know are skipped.
	 */
	public void place(Level world, BlockPos origin, PlacementSettings settings, ProcessorContext context) {
		for (PartialTile tile : this.getTiles()) {
			PartialTile placed = settings.process(tile.offset(origin), context);
			if (placed != null) {
				placed.getState().asWhole().ifPresent(state -> world.m_7731_(placed.getPos(), state, 2));
			}
		}
	}
}
