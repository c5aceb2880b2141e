// Stand-in for Minecraft 1.18.2 with Forge: sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE, NEUTRAL, PLAYERS, BLOCKS
}
