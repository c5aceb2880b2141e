// Stand-in for Minecraft 1.18.2 with Forge: the baked models by name (only those asked for at model registration; the rest get the missing model).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final BakedModel missing = new Named(new ModelResourceLocation("minecraft:builtin/missing#missing"));
    private final Map<String, BakedModel> models = new HashMap<>();

    public BakedModel m_119422_(ModelResourceLocation location) {
        return models.getOrDefault(location.toString(), missing);
    }

    public BakedModel m_119409_() {
        return missing;
    }

    /** A model loaded by name ("ns:path#variant", or "ns:path" for a special model). */
    public void add(ResourceLocation location) {
        String key = location instanceof ModelResourceLocation ? location.toString() : location + "#";
        models.putIfAbsent(key, new Named(location));
    }

    /** A baked model that knows its name. */
    public record Named(ResourceLocation location) implements BakedModel {
    }
}
