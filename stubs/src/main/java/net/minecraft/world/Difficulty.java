// Stand-in for Minecraft 1.18.2 with Forge: the game difficulty.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public int m_19028_() {
        return ordinal();
    }
}
