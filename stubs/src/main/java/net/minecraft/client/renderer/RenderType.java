// Stand-in for Minecraft 1.18.2 with Forge: a named render type (nothing is drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
    private static final RenderType LIGHTNING = new RenderType("lightning");
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType TRANSLUCENT_MOVING_BLOCK = new RenderType("translucent_moving_block");

    private final String name;
    private VertexFormat format;

    protected RenderType(String name) {
        super(name, () -> {
        }, () -> {
        });
        this.name = name;
    }

    /**
     * Mode, buffer size and both flags are ignored here; Minecraft keeps them for drawing.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.name = name;
        this.format = format;
    }

    /**
     * Null for types made by name only, unlike Minecraft, where each type has a format.
     */
    public VertexFormat m_110508_() {
        return format;
    }

    private static final RenderType GLINT_TRANSLUCENT = new RenderType("glint_translucent");
    private static final RenderType GLINT = new RenderType("glint");
    private static final RenderType GLINT_DIRECT = new RenderType("glint_direct");
    private static final RenderType ENTITY_GLINT = new RenderType("entity_glint");
    private static final RenderType ENTITY_GLINT_DIRECT = new RenderType("entity_glint_direct");
    private static final RenderType ARMOR_GLINT = new RenderType("armor_glint");
    private static final RenderType ARMOR_ENTITY_GLINT = new RenderType("armor_entity_glint");

    public static RenderType m_110481_() {
        return GLINT_TRANSLUCENT;
    }

    public static RenderType m_110484_() {
        return GLINT;
    }

    public static RenderType m_110487_() {
        return GLINT_DIRECT;
    }

    public static RenderType m_110490_() {
        return ENTITY_GLINT;
    }

    public static RenderType m_110493_() {
        return ENTITY_GLINT_DIRECT;
    }

    public static RenderType m_110496_() {
        return ARMOR_GLINT;
    }

    public static RenderType m_110499_() {
        return ARMOR_ENTITY_GLINT;
    }

    private static final RenderType CUTOUT = new RenderType("cutout");

    public static RenderType m_110463_() {
        return CUTOUT;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Drops the state, mode and flags; Minecraft returns a composite type that keeps them.
        RenderType type = new RenderType(name);
        type.format = format;
        return type;
    }

    /** The state pieces of a render type (kept by name only). */
    public static final class CompositeState {
        private final java.util.List<RenderStateShard> shards;

        private CompositeState(java.util.List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static Builder m_110628_() {
            return new Builder();
        }

        public java.util.List<RenderStateShard> shards() {
            return shards;
        }

        public static final class Builder {
            private final java.util.List<RenderStateShard> shards = new java.util.ArrayList<>();

            /**
             * Appends in call order, so a piece set twice is kept twice; Minecraft's builder holds
             * one value per kind.
             */
            private Builder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public Builder m_173292_(RenderStateShard shader) {
                return add(shader);
            }

            public Builder m_173290_(RenderStateShard texture) {
                return add(texture);
            }

            public Builder m_110685_(RenderStateShard transparency) {
                return add(transparency);
            }

            public Builder m_110661_(RenderStateShard cull) {
                return add(cull);
            }

            public Builder m_110671_(RenderStateShard lightmap) {
                return add(lightmap);
            }

            public Builder m_110677_(RenderStateShard overlay) {
                return add(overlay);
            }

            public Builder m_110687_(RenderStateShard writeMask) {
                return add(writeMask);
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(java.util.List.copyOf(shards));
            }
        }
    }

    /** Entity (no culling) and armour types drawn with a texture, named by it. */
    public static RenderType m_110458_(net.minecraft.resources.ResourceLocation texture) {
        // A new type per call; Minecraft reuses one type per texture.
        return new RenderType("entity_cutout_no_cull[" + texture + "]");
    }

    public static RenderType m_110431_(net.minecraft.resources.ResourceLocation texture) {
        return new RenderType("armor_cutout_no_cull[" + texture + "]");
    }

    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    public static RenderType m_110469_() {
        return TRANSLUCENT_MOVING_BLOCK;
    }

    @Override
    public String toString() {
        return name;
    }
}
