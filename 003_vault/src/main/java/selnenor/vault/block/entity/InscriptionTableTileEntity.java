/*
 * Block entity for the inscription table, built on the forge recipe base. It names the two recipe
 * types it handles, looks recipes up in the inscription recipe config, and opens its own container
 * in place of the base chest menu. writeOpenData supplies the extra data a client needs when that
 * menu opens.
 */
package selnenor.vault.block.entity;

import selnenor.vault.block.entity.base.ForgeRecipeTileEntity;
import selnenor.vault.config.recipe.ForgeRecipeType;
import selnenor.vault.container.InscriptionTableContainer;
import selnenor.vault.gear.crafting.recipe.VaultForgeRecipe;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The inscription table: crafts inscriptions and overworld inscriptions from the crafter's
 * inventory.
 */
public class InscriptionTableTileEntity extends ForgeRecipeTileEntity {
	private static final List<ForgeRecipeType> SUPPORTED = List.of(ForgeRecipeType.INSCRIPTION, ForgeRecipeType.OVERWORLD_INSCRIPTION);

	public InscriptionTableTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.INSCRIPTION_TABLE_TILE_ENTITY, pos, state);
	}

	public List<ForgeRecipeType> getSupportedRecipeTypes() {
		return SUPPORTED;
	}

	/** The table's recipe of that id; empty when it has none. */
	public Optional<? extends VaultForgeRecipe> getRecipe(ResourceLocation id) {
		// Every lookup goes to the inscription recipe config alone, for either supported type.
		return ModConfigs.INSCRIPTION_RECIPES.getRecipe(id);
	}

	/** What the menu opener sends: the table's position, then its recipes for the client. */
	public void writeOpenData(FriendlyByteBuf buffer) {
		// The order is fixed: block position, then recipe count, then each recipe's own encoding.
		// Whatever reads this buffer must read in the same order.
		buffer.m_130064_(this.f_58858_);
		List<? extends VaultForgeRecipe> recipes = ModConfigs.INSCRIPTION_RECIPES.getRecipes();
		buffer.m_130130_(recipes.size());
		recipes.forEach(recipe -> recipe.write(buffer));
	}

	@Override
	public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
		// Replaces the base class's one-row chest menu with the table's container, which is given
		// the level and position.
		return new InscriptionTableContainer(containerId, this.f_58857_, this.f_58858_, playerInventory);
	}
}
