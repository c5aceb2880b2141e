// Stand-in for Minecraft 1.18.2 with Forge: a crafting grid of width x height slots.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class CraftingContainer extends SimpleContainer {
    private final int width;
    private final int height;

    public CraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.width = width;
        this.height = height;
    }

    public int m_39347_() {
        return width;
    }

    public int m_39346_() {
        return height;
    }
}
