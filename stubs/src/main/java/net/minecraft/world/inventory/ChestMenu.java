// Stand-in for Minecraft 1.18.2 with Forge: a chest-like menu of rows of nine slots over a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    /**
     * Unlike Minecraft's ChestMenu, this stub adds no chest or player-inventory slots and ignores
     * the inventory argument.
     */
    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        if (container.m_6643_() < rows * 9) throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + rows * 9);
        this.container = container;
        this.rows = rows;
    }

    public Container m_39261_() {
        return container;
    }

    public int m_39265_() {
        return rows;
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }
}
