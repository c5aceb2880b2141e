// Stand-in for Minecraft 1.18.2 with Forge: a registry kept as an ordered map.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITagManager;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    /** Every registry, in the order they were made. */
    public static final List<ForgeRegistry<?>> ALL = new ArrayList<>();
    private final ResourceLocation name;
    private final Class<V> superType;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name, Class<V> superType) {
        this.name = name;
        this.superType = superType;
        ALL.add(this);
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public Class<V> getRegistrySuperType() {
        return superType;
    }

    @Override
    public void register(V value) {
        if (!(value instanceof IForgeRegistryEntry<?> e) || e.getRegistryName() == null) {
            throw new IllegalArgumentException("Can't use a null-name for the registry, object " + value);
        }
        register(e.getRegistryName(), value);
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (byName.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        if (value instanceof IForgeRegistryEntry<?> e && e.getRegistryName() == null) e.setRegistryName(key);
        byName.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byName.containsKey(key);
    }

    @Override
    public boolean containsValue(V value) {
        return byValue.containsKey(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return byName.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        // Unlike Forge, which hands out unmodifiable views, the key and entry sets here are the
        // live map's views. Removing through them changes the name map, while the reverse value
        // map keeps the old entry.
        return byName.keySet();
    }

    @Override
    public Collection<V> getValues() {
        return byName.values();
    }

    @Override
    public Set<Map.Entry<ResourceLocation, V>> getEntries() {
        return byName.entrySet();
    }

    @Override
    public boolean isEmpty() {
        return byName.isEmpty();
    }

    /** Tag keys named after this registry's path, e.g. "entity_type". */
    @Override
    public ITagManager<V> tags() {
        return location -> new TagKey<>(name.m_135815_(), location);
    }

    @Override
    public Iterator<V> iterator() {
        return byName.values().iterator();
    }
}
