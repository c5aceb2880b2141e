// Stand-in for Minecraft 1.18.2 with Forge: the skin a player without one of their own gets.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    public static ResourceLocation m_118626_() {
        return new ResourceLocation("textures/entity/steve.png");
    }
}
