// Stand-in for Minecraft 1.18.2 with Forge: how an item looks while used.
package net.minecraft.world.item;

public enum UseAnim {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS
}
