// Stand-in for Minecraft 1.18.2 with Forge: which way a message goes.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

/**
 * Forge's enum also has reply and getOriginationSide; this stub lacks them.
 */
public enum NetworkDirection {
    PLAY_TO_SERVER(LogicalSide.SERVER), PLAY_TO_CLIENT(LogicalSide.CLIENT), LOGIN_TO_SERVER(LogicalSide.SERVER), LOGIN_TO_CLIENT(LogicalSide.CLIENT);

    private final LogicalSide receptionSide;

    NetworkDirection(LogicalSide receptionSide) {
        this.receptionSide = receptionSide;
    }

    public LogicalSide getReceptionSide() {
        return receptionSide;
    }
}
