// Stand-in for Minecraft 1.18.2 with Forge: the properties of a block and its states.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    /**
     * Properties keep the order in which the builder added them. Vanilla sorts them by name, so
     * the default state and the order of the state list can differ.
     */
    private final Map<String, Property<?>> properties = new LinkedHashMap<>();
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    StateDefinition(O owner, Collection<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        for (Property<?> p : properties) this.properties.put(p.m_61708_(), p);
        this.factory = factory;
    }

    /** The canonical state for these values. */
    @SuppressWarnings("unchecked")
    S state(Map<Property<?>, Comparable<?>> values) {
        // States are built on first request, not all at construction as in vanilla. Each distinct
        // value map still yields one shared object.
        return states.computeIfAbsent(values, v -> {
            S s = factory.apply(owner, v);
            ((StateHolder<O, S>) s).definition = this;
            return s;
        });
    }

    /** The state with each property at its first value. */
    public S m_61090_() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties.values()) values.put(p, p.m_6908_().iterator().next());
        return state(values);
    }

    public Collection<Property<?>> m_61092_() {
        return properties.values();
    }

    public Property<?> m_61081_(String name) {
        return properties.get(name);
    }

    public O m_61091_() {
        return owner;
    }

    public List<S> m_61056_() {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        List<S> out = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> c : combos) out.add(state(c));
        return out;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                for (Property<?> q : properties) {
                    // Only duplicate names are rejected here. Vanilla also rejects names outside
                    // lowercase letters, digits and underscores, and properties with fewer than
                    // two values.
                    if (q.m_61708_().equals(p.m_61708_())) throw new IllegalArgumentException(owner + " has duplicate property: " + p);
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
