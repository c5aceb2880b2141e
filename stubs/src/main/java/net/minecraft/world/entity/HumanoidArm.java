// Stand-in for Minecraft 1.18.2 with Forge: a humanoid's left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
