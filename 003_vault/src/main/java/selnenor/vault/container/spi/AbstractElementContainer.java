package selnenor.vault.container.spi;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * A menu opened by a player, drawn by an element-based screen.
 */
public abstract class AbstractElementContainer extends AbstractContainerMenu {
	protected final Player player;

	protected AbstractElementContainer(MenuType<?> menuType, int windowId, Player player) {
		super(menuType, windowId);
		this.player = player;
	}

	public Player getPlayer() {
		return this.player;
	}
}
