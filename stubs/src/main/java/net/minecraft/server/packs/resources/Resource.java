// Stand-in for Minecraft 1.18.2 with Forge: one resource of the resource packs.
package net.minecraft.server.packs.resources;

import java.io.InputStream;

public interface Resource {
    InputStream m_6679_();
}
