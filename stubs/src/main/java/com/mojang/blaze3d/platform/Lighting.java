// Stand-in for Minecraft 1.18.2 with Forge: the lights items and models are drawn with (nothing is lit).
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_84930_() {
    }

    public static void m_84931_() {
    }
}
