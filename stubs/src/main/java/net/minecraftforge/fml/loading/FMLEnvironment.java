// Stand-in for Minecraft 1.18.2 with Forge: what kind of environment the game runs in (here: a development one).
package net.minecraftforge.fml.loading;

public class FMLEnvironment {
    public static final boolean production = false;
}
