// Stand-in for Minecraft 1.18.2 with Forge: the vanilla potions the mods name.
package net.minecraft.world.item.alchemy;

public class Potions {
    /** The potion with no effects. */
    public static final Potion f_43598_ = new Potion();
}
