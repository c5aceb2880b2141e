// Stand-in for Minecraft 1.18.2 with Forge: one part of a vertex (its use and index).
package com.mojang.blaze3d.vertex;

public class VertexFormatElement {
    private final int index;
    private final Usage usage;

    public VertexFormatElement(int index, Usage usage) {
        this.index = index;
        this.usage = usage;
    }

    public Usage m_86048_() {
        return usage;
    }

    public int m_86049_() {
        return index;
    }

    public enum Usage { POSITION, NORMAL, COLOR, UV, PADDING, GENERIC }
}
