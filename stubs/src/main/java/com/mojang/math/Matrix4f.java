// Stand-in for Minecraft 1.18.2 with Forge: a pose matrix, only passed along to vertex consumers.
package com.mojang.math;

public final class Matrix4f {
    public void m_162210_(Matrix4f other) {
    }
}
