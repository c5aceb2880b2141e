// Stand-in for Minecraft 1.18.2 with Forge: the game window (a fixed 854x480 GUI size).
package com.mojang.blaze3d.platform;

public class Window {
    /** The window handle (none here). */
    public long m_85439_() {
        return 0L;
    }

    public int m_85445_() {
        return 854;
    }

    public int m_85446_() {
        return 480;
    }

    public double m_85449_() {
        return 2.0;
    }

    public int m_85441_() {
        return 1708;
    }

    public int m_85442_() {
        return 960;
    }

    /** The window's size in screen pixels (the GUI size at scale 2). */
    public int m_85443_() {
        return 1708;
    }

    public int m_85444_() {
        return 960;
    }
}
