// Stand-in for Minecraft 1.18.2 with Forge: a particle drawn as one camera-facing quad (nothing is drawn).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_ = 0.1F * (f_107223_.nextFloat() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    @Override
    public Particle m_6569_(float scale) {
        f_107663_ *= scale;
        return super.m_6569_(scale);
    }

    /**
     * Draws nothing, unlike Minecraft, which writes the quad's four vertices to the buffer.
     */
    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
    }
}
