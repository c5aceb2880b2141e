// Stand-in for Minecraft 1.18.2 with Forge: the two hands.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
