// Stand-in for Minecraft 1.18.2 with Forge: map colours of blocks.
package net.minecraft.world.level.material;

public final class MaterialColor {
    public static final MaterialColor f_76366_ = new MaterialColor();
    public static final MaterialColor f_76413_ = new MaterialColor();
    public static final MaterialColor f_76417_ = new MaterialColor();
}
