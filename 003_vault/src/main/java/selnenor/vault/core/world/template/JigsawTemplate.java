package selnenor.vault.core.world.template;

import selnenor.vault.core.world.data.tile.PartialTile;

/**
 * A template grown from a root piece (the vault's starting structure); listeners may replace the
 * root before it is placed.
 */
public class JigsawTemplate extends Template {
	private Template root;

	public JigsawTemplate(Template root) {
		this.root = root;
	}

	public Template getRoot() {
		return this.root;
	}

	public void setRoot(Template root) {
		this.root = root;
	}

	@Override
	public Iterable<PartialTile> getTiles() {
		return this.root.getTiles();
	}
}
