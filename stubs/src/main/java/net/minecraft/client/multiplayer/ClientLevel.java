// Stand-in for Minecraft 1.18.2 with Forge: the client's copy of a level (blocks and block entities mirrored from the server).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }
}
