// Stand-in for Minecraft 1.18.2 with Forge: the client's copy of a level (blocks and block entities mirrored from the server; its entities are the server's).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** The server level this one mirrors. */
    private Level server;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    public void setServerSide(Level server) {
        this.server = server;
    }

    /** Entities are not copied to the client: one not its own is the server level's under the same id. */
    @Override
    public net.minecraft.world.entity.Entity m_6815_(int id) {
        net.minecraft.world.entity.Entity own = super.m_6815_(id);
        return own != null || server == null ? own : server.m_6815_(id);
    }

    /** Made by the particle engine from the provider registered for the type. */
    @Override
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        net.minecraft.client.Minecraft.m_91087_().f_91061_.m_107370_(particle, x, y, z, dx, dy, dz);
    }

    /** A particle shown at any distance. */
    @Override
    public void m_6493_(net.minecraft.core.particles.ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        m_7106_(particle, x, y, z, dx, dy, dz);
    }
}
