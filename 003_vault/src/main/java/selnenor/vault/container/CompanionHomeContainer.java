/*
 * Slotless menu tied to one block position. The companion is read from the home's block entity on
 * every call instead of being stored, so it reflects what the home holds now. The menu stays valid
 * while that block entity exists and the player is within 8 blocks of the block's centre.
 */
package selnenor.vault.container;

import selnenor.vault.block.entity.CompanionHomeTileEntity;
import selnenor.vault.container.spi.AbstractElementContainer;
import selnenor.vault.init.ModContainers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The companion home's menu: the companion living there, whose look (variant) its screen picks.
 */
public class CompanionHomeContainer extends AbstractElementContainer {
	private final BlockPos pos;

	public CompanionHomeContainer(int windowId, Inventory inventory, BlockPos pos) {
		super(ModContainers.COMPANION_HOME_CONTAINER, windowId, inventory.f_35978_);
		this.pos = pos;
	}

	public BlockPos getPos() {
		return this.pos;
	}

	public ItemStack getCompanionStack() {
		// Returns an empty stack when the block entity at the position is not a companion home.
		return this.player.f_19853_.m_7702_(this.pos) instanceof CompanionHomeTileEntity home ? home.getCompanion() : ItemStack.f_41583_;
	}

	@Override
	public boolean m_6875_(Player player) {
		// The distance check is squared, so 64.0 is a range of 8 blocks, measured to the block's
		// centre (each coordinate plus 0.5).
		return player.f_19853_.m_7702_(this.pos) instanceof CompanionHomeTileEntity && player.m_20275_(this.pos.m_123341_() + 0.5, this.pos.m_123342_() + 0.5, this.pos.m_123343_() + 0.5) <= 64.0;
	}
}
