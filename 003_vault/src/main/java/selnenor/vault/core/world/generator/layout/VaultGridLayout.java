package selnenor.vault.core.world.generator.layout;

import selnenor.vault.core.Version;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.template.EmptyTemplate;
import selnenor.vault.core.world.template.PlacementSettings;
import selnenor.vault.core.world.template.Template;
import selnenor.vault.core.world.template.data.TemplatePool;

/**
 * A layout that gives each grid cell a piece type.
 */
public abstract class VaultGridLayout extends VaultLayout {
	public abstract PieceType getType(Vault vault, RegionPos region);

	/**
	 * The template the cell's piece is generated from; null for none.
	 */
	public Template getTemplate(PieceType type, Vault vault, RegionPos region, RandomSource random) {
		return null;
	}

	/**
	 * The room a ROOM cell gets when no LAYOUT_TEMPLATE_GENERATION listener chose one; null for
	 * none.
	 */
	public Template getDefaultRoom(Vault vault, RegionPos region, RandomSource random, PlacementSettings settings) {
		return null;
	}

	/**
	 * A room drawn from the pool by weight; a nested pool is drawn from in turn. Nothing to draw
	 * gives the empty template.
	 */
	public Template getRoom(TemplatePool pool, Vault vault, Version version, RegionPos region, RandomSource random, PlacementSettings settings) {
		Object child = pool.getChildren().getRandom(random).orElse(null);
		if (child instanceof TemplatePool nested) {
			return this.getRoom(nested, vault, version, region, random, settings);
		}
		return child instanceof Template template ? template : EmptyTemplate.INSTANCE;
	}
}
