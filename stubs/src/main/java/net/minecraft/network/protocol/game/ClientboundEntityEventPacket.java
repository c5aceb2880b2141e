// Stand-in for Minecraft 1.18.2 with Forge: the packet telling clients an entity event id (death poof, hurt, ...).
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

public class ClientboundEntityEventPacket {
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.eventId = eventId;
    }

    public byte m_132102_() {
        return eventId;
    }
}
