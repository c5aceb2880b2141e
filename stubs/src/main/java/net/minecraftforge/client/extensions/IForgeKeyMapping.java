// Stand-in for Minecraft 1.18.2 with Forge: what Forge adds to key bindings.
package net.minecraftforge.client.extensions;

import net.minecraftforge.client.settings.KeyModifier;

public interface IForgeKeyMapping {
    KeyModifier getKeyModifier();
}
