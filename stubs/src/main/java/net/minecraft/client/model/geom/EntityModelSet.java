// Stand-in for Minecraft 1.18.2 with Forge: the baked entity model parts by layer (those registered; nothing is drawn).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public class EntityModelSet {
    private final Map<ModelLayerLocation, ModelPart> roots = new HashMap<>();

    public ModelPart m_171103_(ModelLayerLocation location) {
        ModelPart root = roots.get(location);
        // The game's own layers are always baked.
        if (root == null && location.toString().startsWith("minecraft:")) roots.put(location, root = new ModelPart());
        if (root == null) throw new IllegalArgumentException("No model for layer " + location);
        return root;
    }

    public void register(ModelLayerLocation location, ModelPart root) {
        roots.put(location, root);
    }
}
