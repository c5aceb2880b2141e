package selnenor.vault.config.gear;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.item.ItemStack;
import net.minecraft.resources.ResourceLocation;

/**
 * The crafting proficiency steps, each reached at a relative proficiency (a player's proficiency
 * against the item level, see {@link #calculateRelativeProficiency}); the last step is the
 * maximum. Loads from "gear/gear_crafting".
 */
public class VaultGearCraftingConfig extends Config {
	@Expose private List<ProficiencyStep> proficiencySteps = new ArrayList<>();

	@Override
	public String getName() {
		return "gear/gear_crafting";
	}

	@Override
	protected void reset() {
		this.proficiencySteps = new ArrayList<>(List.of(new ProficiencyStep("Novice", 0.0F), new ProficiencyStep("Adept", 0.5F), new ProficiencyStep("Master", 1.0F)));
	}

	/**
	 * Proficiency per item level: 10 crafts per level count as 1.0 (full). Level 0 counts as 1.
	 */
	public static float calculateRelativeProficiency(int proficiency, int level) {
		return proficiency / (10.0F * Math.max(1, level));
	}

	public List<ProficiencyStep> getProficiencySteps() {
		for (int i = 0; i < this.proficiencySteps.size(); i++) this.proficiencySteps.get(i).max = i == this.proficiencySteps.size() - 1;
		return this.proficiencySteps;
	}

	/**
	 * The highest step reached at this relative proficiency; none below the first.
	 */
	public Optional<ProficiencyStep> getProficiencyStep(float relativeProficiency) {
		ProficiencyStep reached = null;
		for (ProficiencyStep step : this.getProficiencySteps()) {
			if (relativeProficiency >= step.minProficiency) reached = step;
		}
		return Optional.ofNullable(reached);
	}

	public static class ProficiencyStep {
		@Expose private String name;
		@Expose private float minProficiency;
		private boolean max;

		public ProficiencyStep(String name, float minProficiency) {
			this.name = name;
			this.minProficiency = minProficiency;
		}

		public String getProficiencyName() {
			return this.name;
		}

		public boolean isMax() {
			return this.max;
		}

		/**
		 * Whether a rolled modifier may stay on the gear; no proficiency step restricts modifiers.
		 */
		public static boolean isModifierAllowed(ItemStack stack, ResourceLocation modifierIdentifier) {
			return true;
		}
	}
}
