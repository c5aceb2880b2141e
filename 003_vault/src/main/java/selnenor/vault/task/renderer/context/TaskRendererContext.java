/*
 * Adds the player's UUID and the completed and expanded-view flags to the base context. It draws
 * through Minecraft's GUI and font helpers using the context's current pose stack. push,
 * translate, scale and pop change that stack, so draws made between a push and its pop are placed
 * by the transform. Each push needs a matching pop before the stack is used again.
 */
package selnenor.vault.task.renderer.context;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a task on the HUD for one player, with the pose stack as its transform.
 */
public class TaskRendererContext extends RendererContext {
	private UUID uuid;
	private boolean completed;
	private boolean expandedView;

	public UUID getUuid() {
		return this.uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public boolean isCompleted() {
		return this.completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isExpandedView() {
		return this.expandedView;
	}

	public void setExpandedView(boolean expandedView) {
		this.expandedView = expandedView;
	}

	public void push() {
		this.getMatrices().m_85836_();
	}

	public void pop() {
		this.getMatrices().m_85849_();
	}

	public void translate(float x, float y, float z) {
		this.getMatrices().m_85837_(x, y, z);
	}

	public void scale(float x, float y, float z) {
		this.getMatrices().m_85841_(x, y, z);
	}

	public void drawColoredRect(int x, int y, int width, int height, int color) {
		// Width and height become the far corner: x 10, y 20, width 30, height 5 fills from (10,
		// 20) to (40, 25).
		GuiComponent.m_93172_(this.getMatrices(), x, y, x + width, y + height, color);
	}

	public void renderText(Component text, float x, float y, boolean centered, boolean shadow, int color, boolean background) {
		// Centring moves the start left by half the text's measured width: text 40 wide centred at
		// x 100 starts at 80.
		float left = centered ? x - Minecraft.m_91087_().f_91062_.m_92852_(text) / 2.0F : x;
		Minecraft.m_91087_().f_91062_.m_92763_(this.getMatrices(), text, left, y, color);
	}

	/**
	 * Text wrapped to the width (drawn as one line here).
	 */
	public void renderText(Component text, float x, float y, int width, boolean centered, boolean shadow, int color, boolean background) {
		this.renderText(text, x, y, centered, shadow, color, background);
	}

	public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height, int textureWidth, int textureHeight) {
		// The texture is handed to RenderSystem before the draw, because the draw call takes no
		// texture of its own.
		RenderSystem.m_157456_(0, texture);
		GuiComponent.m_93133_(this.getMatrices(), x, y, u, v, width, height, textureWidth, textureHeight);
	}
}
