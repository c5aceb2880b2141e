// Stand-in for Minecraft 1.18.2 with Forge: the serializer of a recipe that only has an id.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class SimpleRecipeSerializer<T extends Recipe<?>> extends ForgeRegistryEntry<RecipeSerializer<?>> implements RecipeSerializer<T> {
    private final Function<ResourceLocation, T> constructor;

    public SimpleRecipeSerializer(Function<ResourceLocation, T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        return constructor.apply(id);
    }
}
