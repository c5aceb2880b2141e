package selnenor.vault.client.render.hud.module;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.options.types.InventoryHudElementOptions;
import selnenor.vault.util.Alignment;

import java.util.List;

/**
 * Base of the HUD modules: skips a hidden module outside the editor, places the module at its position (the module's anchor point on the
 * screen anchor plus the offset), scales it and lets it draw from its own origin.
 */
public abstract class AbstractHudModule<T extends ModuleRenderContext> implements InventoryHudModule<T> {
	private final String key;
	private final String displayName;
	private final String description;
	private boolean dragging;

	protected AbstractHudModule(String key, String displayName, String description) {
		this.key = key;
		this.displayName = displayName;
		this.description = description;
	}

	@Override
	public String key() {
		return this.key;
	}

	@Override
	public String getDisplayName() {
		return this.displayName;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public List<InventoryHudElementOptions.DisplayMode> getEnabledDisplayModes() {
		return List.of();
	}

	@Override
	public void render(T ctx) {
		// A hidden module is still drawn in the HUD editor.
		if (!ctx.isEditing() && this.isHidden(ctx)) return;
		PoseStack poseStack = ctx.getPoseStack();
		float scale = this.getScale();
		poseStack.m_85836_();
		poseStack.m_85837_(this.getX(ctx), this.getY(ctx), 0.0D);
		poseStack.m_85841_(scale, scale, 1.0F);
		this.renderModule(ctx);
		poseStack.m_85849_();
	}

	protected abstract void renderModule(T ctx);

	/**
	 * The point of the module that sits on its position; by default the same as the screen anchor,
	 * so a module anchored bottom-right grows up and to the left.
	 */
	protected Alignment getAnchorPoint() {
		return this.getPosition().getScreenAnchor();
	}

	/** Left edge on screen. */
	public int getX(T ctx) {
		int x = (int) this.getPosition().getScaledX(ctx.getScreenWidth());
		return switch (this.getAnchorPoint().getHorizontal()) {
			case LEFT -> x;
			case CENTER -> x - this.getWidth(ctx) / 2;
			case RIGHT -> x - this.getWidth(ctx);
		};
	}

	/** Top edge on screen. */
	public int getY(T ctx) {
		int y = (int) this.getPosition().getScaledY(ctx.getScreenHeight());
		return switch (this.getAnchorPoint().getVertical()) {
			case TOP -> y;
			case CENTER -> y - this.getHeight(ctx) / 2;
			case BOTTOM -> y - this.getHeight(ctx);
		};
	}

	protected int baseWidth(T ctx) {
		return 16;
	}

	protected int baseHeight(T ctx) {
		return 16;
	}

	@Override
	public int getWidth(T ctx) {
		return (int) (this.baseWidth(ctx) * this.getScale());
	}

	@Override
	public int getHeight(T ctx) {
		return (int) (this.baseHeight(ctx) * this.getScale());
	}

	@Override
	public float getScale() {
		return 1.0F;
	}

	@Override
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	@Override
	public boolean isDragging() {
		return this.dragging;
	}

	@Override
	public boolean isHovered(T ctx) {
		int x = this.getX(ctx);
		int y = this.getY(ctx);
		return ctx.getMouseX() >= x && ctx.getMouseX() < x + this.getWidth(ctx) && ctx.getMouseY() >= y && ctx.getMouseY() < y + this.getHeight(ctx);
	}

	@Override
	public abstract HudPosition getPosition();
}
