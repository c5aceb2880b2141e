// Stand-in for Minecraft 1.18.2 with Forge: a value with a serialized name (enum block state values).
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
}
