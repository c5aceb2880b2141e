// Stand-in for Minecraft 1.18.2 with Forge: the fluids.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid(0);
    public static final Fluid f_76193_ = new Fluid(5);
}
