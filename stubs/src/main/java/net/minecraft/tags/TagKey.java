// Stand-in for Minecraft 1.18.2 with Forge: the name of a tag of a registry.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(String registry, ResourceLocation f_203868_) {
}
