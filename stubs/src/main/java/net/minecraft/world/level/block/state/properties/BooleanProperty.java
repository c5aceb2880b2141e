// Stand-in for Minecraft 1.18.2 with Forge: a true/false block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public Collection<Boolean> m_6908_() {
        // A list here; the game returns an immutable set.
        return List.of(true, false);
    }

    @Override
    public String m_6940_(Boolean value) {
        return value.toString();
    }
}
