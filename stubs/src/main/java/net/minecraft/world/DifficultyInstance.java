// Stand-in for Minecraft 1.18.2 with Forge: the difficulty at a place.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
    }

    public Difficulty m_19048_() {
        return base;
    }
}
