// Stand-in for Minecraft 1.18.2 with Forge: a player's abilities (instabuild is creative mode).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    public boolean f_35938_ = true;
}
