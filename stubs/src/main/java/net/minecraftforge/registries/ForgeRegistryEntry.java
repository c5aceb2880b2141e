// Stand-in for Minecraft 1.18.2 with Forge: base of registry entries (blocks, items, entity and block entity types, ...).
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public abstract class ForgeRegistryEntry<V> implements IForgeRegistryEntry<V> {
    private ResourceLocation registryName;

    @SuppressWarnings("unchecked")
    public final V setRegistryName(String name) {
        return setRegistryName(new ResourceLocation(name));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final V setRegistryName(ResourceLocation name) {
        // Setting the same name again passes here, while Forge throws whenever a registry name is
        // already set.
        if (registryName != null && !registryName.equals(name)) {
            throw new IllegalStateException("Attempted to set registry name with existing registry name! New: " + name + " Old: " + registryName);
        }
        registryName = name;
        return (V) this;
    }

    @SuppressWarnings("unchecked")
    public final V setRegistryName(String namespace, String path) {
        return setRegistryName(new ResourceLocation(namespace, path));
    }

    @Nullable
    @Override
    public final ResourceLocation getRegistryName() {
        return registryName;
    }
}
