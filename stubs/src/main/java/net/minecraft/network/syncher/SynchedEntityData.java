// Stand-in for Minecraft 1.18.2 with Forge: an entity's synced values (one process: kept, not sent).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** A new key, numbered after the keys of the class's superclasses. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (COUNTS) {
            int id = COUNTS.containsKey(owner) ? COUNTS.get(owner) + 1 : base(owner.getSuperclass());
            COUNTS.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    private static int base(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) if (COUNTS.containsKey(c)) return COUNTS.get(c) + 1;
        // Ids start at 32 in this stub, where Minecraft starts at 0, and there is no upper limit
        // here, while Minecraft rejects ids above 254.
        return 32;
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_());
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Unknown data key " + key.m_135015_() + " of " + entity);
        return (T) values.get(key.m_135015_());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Object old = m_135370_(key);
        if (!java.util.Objects.equals(old, value)) {
            values.put(key.m_135015_(), key.m_135016_().m_7020_(value));
            entity.m_7350_(key);
        }
    }
}
