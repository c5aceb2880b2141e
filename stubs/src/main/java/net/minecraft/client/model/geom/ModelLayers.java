// Stand-in for Minecraft 1.18.2 with Forge: the vanilla model layers the mods name.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    /** The creeper's layer. */
    public static final ModelLayerLocation f_171285_ = new ModelLayerLocation(new ResourceLocation("creeper"), "main");
}
