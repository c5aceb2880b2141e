// Stand-in for Minecraft 1.18.2 with Forge: something that stands for an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
