// Stand-in for Minecraft 1.18.2 with Forge: how a particle group is drawn (nothing is drawn).
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107430_ = new ParticleRenderType() {};
    ParticleRenderType f_107431_ = new ParticleRenderType() {};
}
