// Stand-in for Minecraft 1.18.2 with Forge: a quad particle showing a sprite of the particle atlas.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    public void m_108335_(SpriteSet sprites) {
        f_108321_ = sprites.m_7102_(f_107223_);
    }

    public void m_108339_(SpriteSet sprites) {
        if (m_107276_()) f_108321_ = sprites.m_5819_(f_107224_, f_107225_);
    }
}
