// Stand-in for Minecraft 1.18.2 with Forge: a sprite of a texture atlas (no pixels; it spans the whole atlas).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite() {
        this(new ResourceLocation("minecraft", "missingno"));
    }

    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation m_118413_() {
        return name;
    }

    public float m_118409_() {
        return 0.0F;
    }

    public float m_118410_() {
        return 1.0F;
    }

    public float m_118411_() {
        return 0.0F;
    }

    public float m_118412_() {
        return 1.0F;
    }
}
