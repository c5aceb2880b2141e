// Stand-in for Minecraft 1.18.2 with Forge: a named piece of render state (set up and cleared around drawing; nothing is drawn).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final ShaderStateShard f_173066_ = new ShaderStateShard("rendertype_entity_translucent");
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");
    protected static final CullStateShard f_110110_ = new CullStateShard("no_cull");
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard("lightmap");
    protected static final OverlayStateShard f_110154_ = new OverlayStateShard("overlay");
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("color_write");
    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void m_110185_() {
        setupState.run();
    }

    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    private static final Runnable NOTHING = () -> {
    };

    /**
     * Setup and clear run nothing here; in Minecraft these shards set and reset render state.
     */
    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class OverlayStateShard extends RenderStateShard {
        public OverlayStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(String name) {
            super(name, NOTHING, NOTHING);
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        /**
         * Blur and mipmap are ignored and nothing is bound; in Minecraft setup binds the texture
         * with those settings.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", NOTHING, NOTHING);
            this.texture = texture;
        }

        public ResourceLocation texture() {
            return texture;
        }
    }
}
