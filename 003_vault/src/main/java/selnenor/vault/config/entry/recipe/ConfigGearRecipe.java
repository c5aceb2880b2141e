/*
 * Turns a forge recipe read from a Gson config into a runtime recipe. makeRecipe looks up the
 * output item by id in the Forge item registry and pairs it with the stacks built by makeInputs.
 * Subclasses reuse the protected fields and makeInputs, and override makeRecipe to build other
 * recipe kinds.
 */
package selnenor.vault.config.entry.recipe;

import com.google.gson.annotations.Expose;

import selnenor.vault.gear.crafting.recipe.GearForgeRecipe;
import selnenor.vault.gear.crafting.recipe.VaultForgeRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A gear forge recipe as a config writes it: its id, the output item and the inputs with their
 * amounts.
 */
public class ConfigGearRecipe {
	@Expose protected ResourceLocation id;
	@Expose protected ResourceLocation output;
	@Expose protected List<Input> inputs = new ArrayList<>();

	public ConfigGearRecipe(ResourceLocation id, ResourceLocation output, List<Input> inputs) {
		this.id = id;
		this.output = output;
		// The inputs are copied into a new list, so later changes to the caller's list do not
		// reach this recipe.
		this.inputs = new ArrayList<>(inputs);
	}

	public VaultForgeRecipe makeRecipe() {
		return new GearForgeRecipe(this.id, new ItemStack(ForgeRegistries.ITEMS.getValue(this.output)), this.makeInputs());
	}

	protected List<ItemStack> makeInputs() {
		// Each input becomes one stack of its registry item with the configured amount.
		// Stream.toList returns an unmodifiable list.
		return this.inputs.stream().map(i -> new ItemStack(ForgeRegistries.ITEMS.getValue(i.item), i.amount)).toList();
	}

	public static class Input {
		@Expose private ResourceLocation item;
		@Expose private int amount;

		public Input(ResourceLocation item, int amount) {
			this.item = item;
			this.amount = amount;
		}
	}
}
