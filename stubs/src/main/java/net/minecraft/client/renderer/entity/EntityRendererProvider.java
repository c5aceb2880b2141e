// Stand-in for Minecraft 1.18.2 with Forge: makes an entity renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        public net.minecraft.client.model.geom.ModelPart m_174023_(net.minecraft.client.model.geom.ModelLayerLocation layer) {
            // Ignores the layer; Minecraft bakes that layer's model.
            return new net.minecraft.client.model.geom.ModelPart();
        }
    }
}
