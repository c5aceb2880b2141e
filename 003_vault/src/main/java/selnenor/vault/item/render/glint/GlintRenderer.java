package selnenor.vault.item.render.glint;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.helper.ScreenDrawHelper;

import java.util.List;
import java.util.Random;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.model.data.EmptyModelData;

/**
 * Renders custom glint overlays for items that provide glint configuration.
 * Supports blend modes and time-based animations.
 */
@OnlyIn(Dist.CLIENT)
public class GlintRenderer {

    public static final GlintRenderer INSTANCE = new GlintRenderer();

    private GlintRenderer() {
        // Singleton
    }

    /**
     * Renders a custom glint overlay for the given item stack if it implements IGlintProvider.
     *
     * @param stack        The item stack
     * @param poseStack    The transformation matrix stack
     * @param buffer       The multi-buffer source
     * @param combinedLight The light level
     * @param combinedOverlay The overlay coordinates
     * @param x            The X position (for GUI rendering)
     * @param y            The Y position (for GUI rendering)
     * @param isGui        Whether this is being rendered in a GUI context
     * @return true if a custom glint was rendered, false otherwise
     */
    public boolean renderCustomGlint(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer,
                                     int combinedLight, int combinedOverlay, int x, int y, boolean isGui) {
        // A null config means the item offers no glint for this stack, and the caller gets false
        // with nothing drawn.
        GlintConfiguration config = resolveConfig(stack);
        if (config == null) return false;

        if (isGui) {
            renderGuiGlint(config, poseStack, x, y);
        } else {
            // A null model makes computeModelBounds use DEFAULT_BOUNDS, the unit square at z
            // 0.53125.
            renderWorldGlint(config, poseStack, combinedLight, combinedOverlay, null);
        }
        return true;
    }

    /**
     * Renders a custom glint overlay for world rendering, using the model's computed bounds as quad dimensions.
     */
    public boolean renderCustomGlintWorld(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer,
                                          int combinedLight, int combinedOverlay, BakedModel model) {
        GlintConfiguration config = resolveConfig(stack);
        if (config == null) return false;

        renderWorldGlint(config, poseStack, combinedLight, combinedOverlay, model);
        return true;
    }

    /**
     * Returns null if the item is not an IGlintProvider, if it opts out for this stack, or if it
     * returns no configuration.
     */
    private GlintConfiguration resolveConfig(ItemStack stack) {
        Item item = stack.m_41720_();
        if (!(item instanceof IGlintProvider glintProvider)) return null;
        if (!glintProvider.hasCustomGlint(stack)) return null;
        return glintProvider.getGlintConfiguration(stack);
    }

    /**
     * Renders glint for GUI items at a fixed 16x16 position.
     */
    private void renderGuiGlint(GlintConfiguration config, PoseStack poseStack, int x, int y) {
        long gameTime = GlintAnimationData.getCurrentGameTime();
        GlintConfiguration.TextureCoords coords = config.getTextureCoords(gameTime);

        Function<ResourceLocation, TextureAtlasSprite> atlas = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_);
        TextureAtlasSprite sprite = atlas.apply(config.getSpriteTexture());

        // An unregistered texture is caught here by its "missingno" name. Returning before any
        // render state is set leaves nothing to restore.
        if (sprite.m_118413_().toString().contains("missingno")) {
            VaultMod.LOGGER.error("Failed to load glint sprite: {}. Ensure the texture is registered in GlintTextureAtlas.",
                    config.getSpriteTexture());
            return;
        }

        // Each state set here is undone after the draw, in reverse order. Keep the pairs matched.
        RenderSystem.m_157456_(0, InventoryMenu.f_39692_);
        config.getBlendMode().setup(config.getOpacity());
        RenderSystem.m_69465_();

        ScreenDrawHelper.drawTexturedQuads(buf -> {
            // Without a pose stack, the quad is placed with an identity pose.
            PoseStack pose = poseStack != null ? poseStack : new PoseStack();

            float spriteU = sprite.m_118409_();
            float spriteV = sprite.m_118411_();
            float spriteUWidth = sprite.m_118410_() - sprite.m_118409_();
            float spriteVHeight = sprite.m_118412_() - sprite.m_118411_();

            // Coords are fractions of the sprite's atlas region. For a sprite spanning u 0.25 to
            // 0.5 with u1 0.2 and u2 0.6, u is 0.3 and uWidth is 0.1.
            float u = spriteU + coords.u1() * spriteUWidth;
            float v = spriteV + coords.v1() * spriteVHeight;
            // These are sizes, because tex takes a width and height. The world path computes end
            // coordinates instead.
            float uWidth = (coords.u2() - coords.u1()) * spriteUWidth;
            float vHeight = (coords.v2() - coords.v1()) * spriteVHeight;

            ScreenDrawHelper.rect(buf, pose)
                    .at(x, y)
                    .dim(16.0F, 16.0F)
                    .tex(u, v, uWidth, vHeight)
                    .draw();
        });

        RenderSystem.m_69482_();
        config.getBlendMode().clear();
    }

    // Shared Random, reseeded before each quad query
    private static final Random GLINT_RANDOM = new Random();

    // Fallback bounds {minX, minY, maxX, maxY, z} used when no model quads are available.
    private static final float[] DEFAULT_BOUNDS = {0f, 0f, 1f, 1f, 0.53125f};

    /**
     * Computes the bounding box [minX, minY, maxX, maxY] from all baked model quads. The Z field holds the highest Z.
     */
    private float[] computeModelBounds(BakedModel model) {
        if (model == null) return DEFAULT_BOUNDS;

        // The bounds start inverted, so the first vertex sets every field.
        float[] bounds = { Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                           Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY,
                           Float.NEGATIVE_INFINITY };
        boolean any = false;

        // Gathers the unculled quads first, then the quads for each of the six faces.
        any |= expandBounds(model.getQuads(null, null, seededRandom(), EmptyModelData.INSTANCE), bounds);
        for (Direction dir : Direction.values()) {
            any |= expandBounds(model.getQuads(null, dir, seededRandom(), EmptyModelData.INSTANCE), bounds);
        }

        // DEFAULT_BOUNDS is a shared array handed out directly, so callers must never write into
        // it.
        if (!any) return DEFAULT_BOUNDS;

        // Small Z offset to prevent z-fighting
        bounds[4] += 0.002f;

        // For example, a highest model Z of 0.53125 becomes 0.53325. The offset is applied only to
        // computed bounds, never to the defaults.
        return bounds;
    }

    private Random seededRandom() {
        // Reseeding before every query makes models that choose quads randomly yield the same set
        // each frame, so the bounds stay stable.
        GLINT_RANDOM.setSeed(42L);
        return GLINT_RANDOM;
    }

    private boolean expandBounds(List<BakedQuad> quads, float[] bounds) {
        boolean any = false;
        for (BakedQuad quad : quads) {
            int[] data = quad.m_111303_();
            // Every quad is read as exactly four vertices. A 32-int array gives a stride of 8, and
            // the first three ints of each vertex are float bits for x, y and z.
            int stride = data.length / 4;
            for (int i = 0; i < 4; i++) {
                float x = Float.intBitsToFloat(data[i * stride]);
                float y = Float.intBitsToFloat(data[i * stride + 1]);
                float z = Float.intBitsToFloat(data[i * stride + 2]);
                if (x < bounds[0]) bounds[0] = x;
                if (y < bounds[1]) bounds[1] = y;
                if (x > bounds[2]) bounds[2] = x;
                if (y > bounds[3]) bounds[3] = y;
                if (z > bounds[4]) bounds[4] = z;
                any = true;
            }
        }
        return any;
    }

    /**
     * Renders glint for world items as a flat quad at the model's surface Z level.
     */
    private void renderWorldGlint(GlintConfiguration config, PoseStack poseStack, int light, int overlay,
                                  BakedModel model) {
        long gameTime = GlintAnimationData.getCurrentGameTime();
        GlintConfiguration.TextureCoords coords = config.getTextureCoords(gameTime);

        Function<ResourceLocation, TextureAtlasSprite> atlas = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_);
        TextureAtlasSprite sprite = atlas.apply(config.getSpriteTexture());

        if (sprite.m_118413_().toString().contains("missingno")) {
            VaultMod.LOGGER.error("Failed to load glint sprite: {}. Ensure the texture is registered in GlintTextureAtlas.",
                    config.getSpriteTexture());
            return;
        }

        // UV coordinates from sprite atlas
        float spriteU = sprite.m_118409_();
        float spriteV = sprite.m_118411_();
        float spriteUWidth = sprite.m_118410_() - sprite.m_118409_();
        float spriteVHeight = sprite.m_118412_() - sprite.m_118411_();

        // Unlike the GUI path, these are end coordinates in the atlas, not widths.
        float u1 = spriteU + coords.u1() * spriteUWidth;
        float v1 = spriteV + coords.v1() * spriteVHeight;
        float u2 = spriteU + coords.u2() * spriteUWidth;
        float v2 = spriteV + coords.v2() * spriteVHeight;

        Matrix4f matrix = poseStack.m_85850_().m_85861_();

        // Position-texture shader
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, InventoryMenu.f_39692_);
        config.getBlendMode().setup(config.getOpacity());
        // Depth writes stay off during the draw and are turned back on below, paired with the
        // other state change that is undone after the draw.
        RenderSystem.m_69458_(false);
        RenderSystem.m_69464_();

        float[] bounds = computeModelBounds(model);
        float minX = bounds[0];
        float minY = bounds[1];
        float maxX = bounds[2];
        float maxY = bounds[3];
        // The glint is one flat rectangle covering the model's XY bounding box at its highest Z,
        // not the model's silhouette.
        float z = bounds[4]; // Surface Z from model quads

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();

        // This position-plus-texture format matches the shader set above. Each vertex supplies
        // exactly a position and a UV.
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // The minY edge takes v2 and the maxY edge takes v1, so the top of the texture lands at
        // the top of the quad.
        builder.m_85982_(matrix, minX, minY, z).m_7421_(u1, v2).m_5752_();
        builder.m_85982_(matrix, maxX, minY, z).m_7421_(u2, v2).m_5752_();
        builder.m_85982_(matrix, maxX, maxY, z).m_7421_(u2, v1).m_5752_();
        builder.m_85982_(matrix, minX, maxY, z).m_7421_(u1, v1).m_5752_();
        tesselator.m_85914_();

        RenderSystem.m_69481_();
        RenderSystem.m_69458_(true);
        config.getBlendMode().clear();
    }


    /**
     * Helper method to check if an item stack should render a custom glint.
     *
     * @param stack The item stack to check
     * @return true if the item provides a custom glint configuration
     */
    public static boolean shouldRenderCustomGlint(ItemStack stack) {
        // This checks only hasCustomGlint. It can be true while renderCustomGlint returns false
        // because the configuration is null.
        Item item = stack.m_41720_();
        if (item instanceof IGlintProvider glintProvider) {
            return glintProvider.hasCustomGlint(stack);
        }
        return false;
    }

    /**
     * Checks if the given item stack's glint configuration wants to override enchantment glint.
     *
     * @param stack The item stack to check
     * @return true if enchantment glint should be suppressed
     */
    public static boolean shouldOverrideEnchantmentGlint(ItemStack stack) {
        Item item = stack.m_41720_();
        if (item instanceof IGlintProvider glintProvider) {
            // This does not consult hasCustomGlint. Only a non-null configuration that asks for
            // the override suppresses the enchantment glint.
            GlintConfiguration config = glintProvider.getGlintConfiguration(stack);
            return config != null && config.shouldOverrideEnchantmentGlint();
        }
        return false;
    }
}
