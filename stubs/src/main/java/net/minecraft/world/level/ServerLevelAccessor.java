// Stand-in for Minecraft 1.18.2 with Forge: a level access that knows its server level.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();

    java.util.Random m_5822_();
}
