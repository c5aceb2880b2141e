// Stand-in for Minecraft 1.18.2 with Forge: a model's name with its variant ("namespace:path#variant").
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(String location) {
        super(location.contains("#") ? location.substring(0, location.indexOf('#')) : location);
        // The variant keeps its case here, while Minecraft lowercases it.
        this.variant = location.contains("#") ? location.substring(location.indexOf('#') + 1) : "";
    }

    public String m_119448_() {
        return variant;
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
