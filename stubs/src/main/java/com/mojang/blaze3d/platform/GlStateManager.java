// Stand-in for Minecraft 1.18.2 with Forge: GL blend factors (named only).
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { ONE, SRC_ALPHA }

    public enum DestFactor { ZERO, ONE, ONE_MINUS_SRC_ALPHA }
}
