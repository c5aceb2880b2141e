// Stand-in for Minecraft 1.18.2 with Forge: text laid out for drawing (kept as its plain string).
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();
}
