/*
 * Sends a server player who uses the block to the blacklist tab. openMenu is the shared entry for
 * that and for switching tabs. It reads the player's blacklist from world data once and hands the
 * same list to the menu built on the server and to the open buffer for the client. The block holds
 * no state of its own, since the list lives in the per-player blacklist data.
 */
package selnenor.vault.block;

import selnenor.vault.container.VoidCrucibleContainer;
import selnenor.vault.world.data.VoidStoneBlacklistData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The void crucible: using it opens the player's void stone blacklist, whose tabs switch to the
 * theme view.
 */
public class VoidCrucibleBlock extends Block {
	public VoidCrucibleBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60978_(3.0F).m_60955_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (player instanceof ServerPlayer sPlayer) {
			openMenu(sPlayer, pos, VoidCrucibleContainer.Tab.BLACKLIST);
		}
		return InteractionResult.SUCCESS;
	}

	/** Opens the tab's menu of the crucible at the position over the player's blacklist. */
	public static void openMenu(ServerPlayer player, BlockPos pos, VoidCrucibleContainer.Tab tab) {
		// The list is read once before opening, so the server menu and the data sent to the client
		// start from the same entries.
		List<ResourceLocation> blacklist = VoidStoneBlacklistData.get(player.m_183503_()).getInventory(player).getBlacklist();
		NetworkHooks.openGui(player, new MenuProvider() {
			@Override
			public Component m_5446_() {
				// Both tabs show the same title.
				return new TranslatableComponent("screen.the_vault.void_crucible");
			}

			@Override
			public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player p) {
				// Only THEME builds the theme-select menu, and any other tab, BLACKLIST included,
				// gets the blacklist menu. Each menu receives the crucible position and the list
				// read above.
				return tab == VoidCrucibleContainer.Tab.THEME ? new VoidCrucibleContainer.ThemeSelect(windowId, inventory, pos, blacklist)
						: new VoidCrucibleContainer.Blacklist(windowId, inventory, pos, blacklist);
			}
		}, buffer -> VoidCrucibleContainer.writeOpenData(buffer, pos, blacklist));
	}
}
