// Stand-in for Minecraft 1.18.2 with Forge: the client (standin.Host fills level and player when the player joins).
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public net.minecraft.client.renderer.LevelRenderer f_91060_ = new net.minecraft.client.renderer.LevelRenderer();
    public final Font f_91062_ = new Font();
    public final net.minecraft.client.gui.Gui f_91065_ = new net.minecraft.client.gui.Gui();
    public final net.minecraft.client.particle.ParticleEngine f_91061_ = new net.minecraft.client.particle.ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();
    private final net.minecraft.client.gui.components.toasts.ToastComponent toasts = new net.minecraft.client.gui.components.toasts.ToastComponent();
    public final Options f_91066_ = new Options();

    @Nullable
    public net.minecraft.client.gui.screens.Screen f_91080_;

    /**
     * Unlike the game, a null screen here just leaves none open. No title screen or death screen
     * takes its place.
     */
    public void m_91152_(@Nullable net.minecraft.client.gui.screens.Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, m_91268_().m_85445_(), m_91268_().m_85446_());
    }

    /** Whether the game is paused (a single-player game behind a pausing screen); never here. */
    public boolean m_91104_() {
        return false;
    }

    private final net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher blockEntityRenderDispatcher = new net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher();
    private final net.minecraft.client.model.geom.EntityModelSet entityModels = new net.minecraft.client.model.geom.EntityModelSet();
    private final net.minecraft.client.resources.SkinManager skinManager = new net.minecraft.client.resources.SkinManager();

    public net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public net.minecraft.client.model.geom.EntityModelSet m_167973_() {
        return entityModels;
    }

    public net.minecraft.client.resources.SkinManager m_91109_() {
        return skinManager;
    }

    /** How far the current frame is into the next tick; frames fall on ticks here. */
    public float m_91296_() {
        return 0.0F;
    }

    private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager();

    public net.minecraft.client.resources.model.ModelManager m_91304_() {
        return modelManager;
    }

    public net.minecraft.server.packs.resources.ResourceManager m_91098_() {
        return resourceManager;
    }

    /** The sprites of a texture atlas by name (each named sprite is there). */
    public java.util.function.Function<net.minecraft.resources.ResourceLocation, net.minecraft.client.renderer.texture.TextureAtlasSprite> m_91258_(net.minecraft.resources.ResourceLocation atlas) {
        // The atlas argument is ignored, and each call builds a new sprite for the name. The game
        // instead looks the name up among that atlas's loaded sprites.
        return net.minecraft.client.renderer.texture.TextureAtlasSprite::new;
    }

    private final net.minecraft.client.multiplayer.ClientPacketListener connection = new net.minecraft.client.multiplayer.ClientPacketListener();

    /** The connection to the server; null outside a level. */
    @Nullable
    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() {
        // This checks the level and hands back one shared listener. The game checks the player
        // instead and returns that player's own connection.
        return f_91073_ == null ? null : connection;
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public net.minecraft.client.gui.components.toasts.ToastComponent m_91300_() {
        return toasts;
    }

    public com.mojang.blaze3d.platform.Window m_91268_() {
        return window;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public net.minecraft.client.renderer.entity.ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }
}
