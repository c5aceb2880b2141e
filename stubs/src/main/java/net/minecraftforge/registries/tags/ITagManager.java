// Stand-in for Minecraft 1.18.2 with Forge: the tags of one registry.
package net.minecraftforge.registries.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface ITagManager<V> {
    TagKey<V> createTagKey(ResourceLocation location);
}
