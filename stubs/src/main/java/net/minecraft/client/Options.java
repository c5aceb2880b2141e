// Stand-in for Minecraft 1.18.2 with Forge: the client's game options (defaults only).
package net.minecraft.client;

public class Options {
    public double f_92068_ = 70.0D;

    /** Writes the options file; the stand-in keeps options in memory only. */
    public void m_92169_() {
    }
}
