// Stand-in for Minecraft 1.18.2 with Forge: a model layer with its texture size, baked into a root part.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    public static LayerDefinition m_171565_(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition();
    }

    public ModelPart m_171564_() {
        return new ModelPart();
    }
}
