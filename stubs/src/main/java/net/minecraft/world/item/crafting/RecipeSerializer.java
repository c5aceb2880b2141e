// Stand-in for Minecraft 1.18.2 with Forge: reads a recipe from its JSON.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistryEntry;

public interface RecipeSerializer<T extends Recipe<?>> extends IForgeRegistryEntry<RecipeSerializer<?>> {
    T m_6729_(ResourceLocation id, JsonObject json);
}
