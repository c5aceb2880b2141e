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

/**
 * The element renderers: immediate draws each call at once, buffered batches by atlas until the
 * screen's frame ends. Both bind the region's atlas and blit its sprite.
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

		@Override
		public void render(NineSlice.TextureRegion region, PoseStack poseStack, ISpatial spatial) {
			this.render(region.region(), poseStack, spatial);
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
