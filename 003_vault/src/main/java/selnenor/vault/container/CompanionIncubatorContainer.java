package selnenor.vault.container;

import selnenor.vault.container.spi.AbstractElementContainer;
import selnenor.vault.init.ModContainers;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

/**
 * The companion incubator's menu: the player's inventory in the usual place under the
 * incubator's title (the incubator's own contents are not part of this build).
 */
public class CompanionIncubatorContainer extends AbstractElementContainer {
	public CompanionIncubatorContainer(int windowId, Inventory playerInventory) {
		super(ModContainers.COMPANION_INCUBATOR_CONTAINER, windowId, playerInventory.f_35978_);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				this.m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
			}
		}
		for (int column = 0; column < 9; column++) {
			this.m_38897_(new Slot(playerInventory, column, 8 + column * 18, 142));
		}
	}

	@Override
	public boolean m_6875_(Player player) {
		return player.m_6084_();
	}
}
