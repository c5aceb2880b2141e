// Stand-in for Minecraft 1.18.2 with Forge: how a synced entity value is copied.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T m_7020_(T value) {
        return value;
    }
}
