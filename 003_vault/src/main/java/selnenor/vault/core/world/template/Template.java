package selnenor.vault.core.world.template;

import selnenor.vault.core.world.data.tile.PartialTile;

import java.util.List;

/**
 * A piece the vault generator can place: a room, tunnel or start room, or a reference to one. Its
 * tiles stand at positions relative to its origin.
 */
public abstract class Template {
	/** None unless the kind of template has some. */
	public Iterable<PartialTile> getTiles() {
		return List.of();
	}
}
