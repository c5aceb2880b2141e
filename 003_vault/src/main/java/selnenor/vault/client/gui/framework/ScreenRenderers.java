package selnenor.vault.client.gui.framework;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.render.NineSlice;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/**
 * The element renderers: immediate draws each call at once, buffered batches by atlas until the
 * screen's frame ends. Both bind the region's atlas and blit its sprite, a nine-slice one in parts.
 */
public class ScreenRenderers {
	private static final IElementRenderer IMMEDIATE = new Renderer();
	private static final IElementRenderer BUFFERED = new Renderer();

	public static IElementRenderer getImmediate() {
		return IMMEDIATE;
	}

	public static IElementRenderer getBuffered() {
		return BUFFERED;
	}

	private static class Renderer implements IElementRenderer {
		@Override
		public void render(TextureAtlasRegion region, PoseStack poseStack, ISpatial spatial) {
			RenderSystem.m_157456_(0, region.atlas().get().getAtlasResourceLocation());
			GuiComponent.m_93200_(poseStack, spatial.x(), spatial.y(), spatial.z(), spatial.width(), spatial.height(),
					region.atlas().get().getSprite(region.resourceLocation()));
		}

		/**
		 * Draws the sprite in nine parts: the corners at their size, the edges stretched along
		 * their side and the middle over the rest.
		 */
		@Override
		public void render(NineSlice.TextureRegion region, PoseStack poseStack, ISpatial spatial) {
			TextureAtlasRegion texture = region.region();
			TextureAtlasSprite sprite = texture.atlas().get().getSprite(texture.resourceLocation());
			// The atlas's size in pixels, from the share of it the sprite takes.
			int atlasWidth = Math.round(texture.width() / (sprite.m_118410_() - sprite.m_118409_()));
			int atlasHeight = Math.round(texture.height() / (sprite.m_118412_() - sprite.m_118411_()));
			// The column and row edges on the screen and in the sprite.
			int[] xs = {0, region.left(), spatial.width() - region.right(), spatial.width()};
			int[] ys = {0, region.top(), spatial.height() - region.bottom(), spatial.height()};
			int[] us = {0, region.left(), texture.width() - region.right(), texture.width()};
			int[] vs = {0, region.top(), texture.height() - region.bottom(), texture.height()};
			RenderSystem.m_157456_(0, texture.atlas().get().getAtlasResourceLocation());
			poseStack.m_85836_();
			poseStack.m_85837_(spatial.x(), spatial.y(), spatial.z());
			for (int column = 0; column < 3; column++) {
				for (int row = 0; row < 3; row++) {
					GuiComponent.m_93160_(poseStack, xs[column], ys[row], xs[column + 1] - xs[column], ys[row + 1] - ys[row],
							sprite.m_118409_() * atlasWidth + us[column], sprite.m_118411_() * atlasHeight + vs[row],
							us[column + 1] - us[column], vs[row + 1] - vs[row], atlasWidth, atlasHeight);
				}
			}
			poseStack.m_85849_();
		}

		@Override
		public void renderColoredQuad(PoseStack poseStack, int color, int x, int y, int z, int width, int height) {
			GuiComponent.m_93172_(poseStack, x, y, x + width, y + height, color);
		}

		@Override
		public void beginClipRegion(ISpatial spatial) {
			Window window = Minecraft.m_91087_().m_91268_();
			double scale = window.m_85449_();
			RenderSystem.m_69488_((int) (spatial.x() * scale),
					(int) (window.m_85442_() - (spatial.y() + spatial.height()) * scale),
					(int) (spatial.width() * scale), (int) (spatial.height() * scale));
		}

		@Override
		public void endClipRegion() {
			RenderSystem.m_69471_();
		}
	}
}
