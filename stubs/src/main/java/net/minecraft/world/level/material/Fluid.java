// Stand-in for Minecraft 1.18.2 with Forge: a fluid kind (no fluid flow is simulated).
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public class Fluid {
    private final int tickDelay;

    public Fluid(int tickDelay) {
        this.tickDelay = tickDelay;
    }

    public int m_6718_(LevelReader level) {
        return tickDelay;
    }

    /** The still state of the fluid (the flag asks for a falling one; not modelled). */
    public FluidState m_76068_(boolean falling) {
        return new FluidState(this);
    }

    public FluidState m_76145_() {
        return new FluidState(this);
    }
}
