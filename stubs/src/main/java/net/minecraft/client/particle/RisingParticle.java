// Stand-in for Minecraft 1.18.2 with Forge: a particle that drifts with little friction.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class RisingParticle extends TextureSheetParticle {
    protected RisingParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.f_172258_ = 0.96F;
        this.f_107225_ = (int) (8.0 / (f_107223_.nextFloat() * 0.8 + 0.2)) + 4;
    }
}
