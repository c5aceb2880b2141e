// Stand-in for Minecraft 1.18.2 with Forge: the fluid at a position.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid m_76152_() {
        return type;
    }

    public boolean m_205070_(net.minecraft.tags.TagKey<Fluid> tag) {
        return tag.equals(net.minecraft.tags.FluidTags.f_13131_) && type == Fluids.f_76193_;
    }

    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }
}
