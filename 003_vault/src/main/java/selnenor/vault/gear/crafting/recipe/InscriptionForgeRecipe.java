package selnenor.vault.gear.crafting.recipe;

import selnenor.vault.config.recipe.ForgeRecipeType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A recipe of the inscription table (an inscription, or an overworld inscription naming a
 * structure): its inputs for its output, at any vault level.
 */
public class InscriptionForgeRecipe extends VaultForgeRecipe {
	public InscriptionForgeRecipe(ForgeRecipeType type, ResourceLocation id, ItemStack output, List<ItemStack> inputs) {
		super(type, id, output, inputs);
	}

	/** Reads what {@link #write} wrote. */
	public static InscriptionForgeRecipe read(FriendlyByteBuf buffer) {
		ForgeRecipeType type = buffer.m_130066_(ForgeRecipeType.class);
		ResourceLocation id = buffer.m_130281_();
		ItemStack output = buffer.m_130267_();
		List<ItemStack> inputs = new ArrayList<>();
		for (int i = buffer.m_130242_(); i > 0; i--) {
			inputs.add(buffer.m_130267_());
		}
		InscriptionForgeRecipe recipe = new InscriptionForgeRecipe(type, id, output, inputs);
		recipe.readAdditional(buffer);
		return recipe;
	}
}
