// Stand-in for Minecraft 1.18.2 with Forge: a block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/**
 * Equality here is identity, since equals is not overridden; Minecraft's Property counts two as
 * equal when name and value class match.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String m_61708_() {
        return name;
    }

    public Class<T> m_61709_() {
        return clazz;
    }

    public abstract Collection<T> m_6908_();

    public abstract String m_6940_(T value);

    public Optional<T> m_6215_(String valueName) {
        return m_6908_().stream().filter(v -> m_6940_(v).equals(valueName)).findFirst();
    }

    @Override
    public String toString() {
        return name;
    }
}
