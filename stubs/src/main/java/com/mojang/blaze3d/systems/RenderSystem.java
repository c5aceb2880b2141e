// Stand-in for Minecraft 1.18.2 with Forge: GL state calls (they do nothing).
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void m_69478_() {
    }

    public static void m_69453_() {
    }

    public static void m_69461_() {
    }
}
