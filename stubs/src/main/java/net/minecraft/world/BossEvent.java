// Stand-in for Minecraft 1.18.2 with Forge: a boss bar (only its colours are used).
package net.minecraft.world;

public abstract class BossEvent {
    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }
}
