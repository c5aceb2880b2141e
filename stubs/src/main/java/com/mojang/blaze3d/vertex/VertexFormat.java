// Stand-in for Minecraft 1.18.2 with Forge: a vertex layout (named only).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;
    private final java.util.List<VertexFormatElement> elements;

    public VertexFormat(String name, VertexFormatElement... elements) {
        this.name = name;
        this.elements = java.util.List.of(elements);
    }

    public java.util.List<VertexFormatElement> m_86023_() {
        return elements;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * These constants carry only their names, none of the game's per-mode draw data.
     */
    public enum Mode { LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS }
}
