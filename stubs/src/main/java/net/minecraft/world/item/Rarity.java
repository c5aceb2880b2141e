// Stand-in for Minecraft 1.18.2 with Forge: how rare an item is (it colours the item's name).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
