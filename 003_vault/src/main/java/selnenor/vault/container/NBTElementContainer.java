package selnenor.vault.container;

import selnenor.vault.container.spi.AbstractElementContainer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

/**
 * A menu without slots that carries data read from the NBT its opener sent (a skill tree for the
 * skill screens).
 */
public class NBTElementContainer<T> extends AbstractElementContainer {
	private final T data;

	public NBTElementContainer(MenuType<?> menuType, int windowId, Player player, T data) {
		super(menuType, windowId, player);
		this.data = data;
	}

	public T getData() {
		return this.data;
	}

	@Override
	public boolean m_6875_(Player player) {
		return player.m_6084_();
	}
}
