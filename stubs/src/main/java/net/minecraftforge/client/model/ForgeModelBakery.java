// Stand-in for Minecraft 1.18.2 with Forge: extra models loaded by name.
package net.minecraftforge.client.model;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class ForgeModelBakery {
    public static void addSpecialModel(ResourceLocation location) {
        Minecraft.m_91087_().m_91304_().add(location);
    }
}
