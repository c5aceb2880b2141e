// Stand-in for Minecraft 1.18.2 with Forge: the game version (1.18.2, data version 2975).
package net.minecraft;

public class SharedConstants {
    public static WorldVersion m_183709_() {
        return () -> 2975;
    }

    public interface WorldVersion {
        int getWorldVersion();
    }
}
