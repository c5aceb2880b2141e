/*
 * Lets listeners steer the generation of one grid cell. The generator builds a Data with the
 * vault, layout, cell, piece type, template, settings and random, then invokes the event.
 * Listeners may replace the template, while everything else in the Data is fixed. Because invoke
 * returns the same Data object, the generator reads the template back from it once all listeners
 * have run.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.generator.layout.VaultGridLayout;
import selnenor.vault.core.world.generator.layout.VaultLayout;
import selnenor.vault.core.world.template.PlacementSettings;
import selnenor.vault.core.world.template.Template;

/**
 * A cell of a vault's grid is about to be generated: listeners may swap its template (null for
 * none) and add processors to the settings it is placed with.
 */
public class LayoutTemplateGenerationEvent extends Event<LayoutTemplateGenerationEvent, LayoutTemplateGenerationEvent.Data> {
	public LayoutTemplateGenerationEvent() {}
	protected LayoutTemplateGenerationEvent(LayoutTemplateGenerationEvent parent) { super(parent); }

	@Override
	public LayoutTemplateGenerationEvent createChild() {
		return new LayoutTemplateGenerationEvent(this);
	}

	public static class Data {
		private final Vault vault;
		private final VaultGridLayout layout;
		private final RegionPos region;
		private final VaultLayout.PieceType pieceType;
		private final PlacementSettings settings;
		private final RandomSource random;
		/**
		 * This is the only field that is not final. Each listener sees the template left by the
		 * listeners that ran before it, so a later listener with the same or lower priority can
		 * override an earlier choice.
		 */
		private Template template;

		/**
		 * The parameters come in a different order from the fields: the template comes before the
		 * settings and the random. Callers must follow this parameter list, not the field order.
		 */
		public Data(Vault vault, VaultGridLayout layout, RegionPos region, VaultLayout.PieceType pieceType, Template template, PlacementSettings settings, RandomSource random) {
			this.vault = vault;
			this.layout = layout;
			this.region = region;
			this.pieceType = pieceType;
			this.template = template;
			this.settings = settings;
			this.random = random;
		}

		public Vault getVault() { return this.vault; }
		/**
		 * This is the grid layout of the vault that is being generated. It lets listeners decide
		 * based on the layout as well as on the piece type.
		 */
		public VaultGridLayout getLayout() { return this.layout; }
		public RegionPos getRegion() { return this.region; }
		public VaultLayout.PieceType getPieceType() { return this.pieceType; }
		public Template getTemplate() { return this.template; }
		public void setTemplate(Template template) { this.template = template; }
		public PlacementSettings getSettings() { return this.settings; }
		public RandomSource getRandom() { return this.random; }
	}
}
