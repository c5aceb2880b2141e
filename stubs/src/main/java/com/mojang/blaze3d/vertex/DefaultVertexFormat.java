// Stand-in for Minecraft 1.18.2 with Forge: the standard vertex layouts.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * This format and the last two have no elements here, so m_86023_ gives an empty list for
     * them; the game's formats list theirs.
     */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity", new VertexFormatElement(0, VertexFormatElement.Usage.POSITION),
            new VertexFormatElement(0, VertexFormatElement.Usage.COLOR), new VertexFormatElement(0, VertexFormatElement.Usage.UV),
            new VertexFormatElement(1, VertexFormatElement.Usage.UV), new VertexFormatElement(2, VertexFormatElement.Usage.UV),
            new VertexFormatElement(0, VertexFormatElement.Usage.NORMAL));
    public static final VertexFormat f_85817_ = new VertexFormat("position_tex");
    public static final VertexFormat f_85813_ = new VertexFormat("particle");
}
