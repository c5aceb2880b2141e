/*
 * Builds an inscription forge recipe from config and picks the recipe type by whether a structure
 * is set. Without one it builds a plain inscription recipe. With one, OverworldInscriptionItem
 * writes the structure id onto the output stack before the recipe is built.
 */
package selnenor.vault.config.entry.recipe;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.recipe.ForgeRecipeType;
import selnenor.vault.gear.crafting.recipe.InscriptionForgeRecipe;
import selnenor.vault.gear.crafting.recipe.VaultForgeRecipe;
import selnenor.vault.item.OverworldInscriptionItem;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An inscription table recipe as the config writes it; one naming a structure is an overworld
 * inscription, whose output carries that structure.
 */
public class ConfigInscriptionRecipe extends ConfigGearRecipe {
	@Expose private ResourceLocation structure;

	public ConfigInscriptionRecipe(ResourceLocation id, ResourceLocation output, ResourceLocation structure, List<Input> inputs) {
		super(id, output, inputs);
		this.structure = structure;
	}

	@Override
	public VaultForgeRecipe makeRecipe() {
		ItemStack out = new ItemStack(ForgeRegistries.ITEMS.getValue(this.output));
		// A null structure selects the INSCRIPTION type and leaves the output stack untouched.
		if (this.structure == null) {
			return new InscriptionForgeRecipe(ForgeRecipeType.INSCRIPTION, this.id, out, this.makeInputs());
		}
		// The structure is set on the output stack before that stack goes into the recipe, so the
		// recipe's result carries it.
		OverworldInscriptionItem.setStructureId(out, this.structure);
		return new InscriptionForgeRecipe(ForgeRecipeType.OVERWORLD_INSCRIPTION, this.id, out, this.makeInputs());
	}
}
