// Stand-in for Minecraft 1.18.2 with Forge: a recipe over a container.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_5874_(C container);

    boolean m_8004_(int width, int height);

    ItemStack m_8043_();

    ResourceLocation m_6423_();

    RecipeSerializer<?> m_7707_();

    default boolean m_5598_() {
        return false;
    }
}
