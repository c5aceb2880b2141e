// Stand-in for Minecraft 1.18.2 with Forge: one resource of the resource packs.
package net.minecraft.server.packs.resources;

import java.io.Closeable;
import java.io.InputStream;

public interface Resource extends Closeable {
    InputStream m_6679_();

    /** Nothing is held open here: each m_6679_ opens its own stream. */
    @Override
    default void close() {
    }
}
