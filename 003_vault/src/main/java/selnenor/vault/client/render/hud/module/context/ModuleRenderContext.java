/*
 * Carries everything one module needs for one render pass. Fixed values are set once in the
 * constructor and read back through getters. A per-instance map lets a module store values it
 * computes before drawing and read them back for as long as this context is kept. Only the pose,
 * the screen size and the editing flag are part of the IModuleRenderContext view.
 */
package selnenor.vault.client.render.hud.module.context;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.render.hud.module.InventoryHudModule;

import java.util.HashMap;
import java.util.Map;

/**
 * One frame of one module: scale, screen, mouse, editor state, pose and named data the module
 * gathers before it renders.
 */
public class ModuleRenderContext implements IModuleRenderContext {
	private final InventoryHudModule<?> module;
	private final float renderScale;
	private final int screenWidth;
	private final int screenHeight;
	private final double mouseX;
	private final double mouseY;
	private final boolean editing;
	private final boolean selected;
	private final PoseStack poseStack;
	private final float partialTicks;
	/**
	 * Each context starts with its own empty map, so nothing stored here carries over to another
	 * context.
	 */
	private final Map<String, Object> customData = new HashMap<>();

	public ModuleRenderContext(InventoryHudModule<?> module, float renderScale, int screenWidth, int screenHeight, double mouseX, double mouseY,
			boolean editing, boolean selected, PoseStack poseStack, float partialTicks) {
		this.module = module;
		this.renderScale = renderScale;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.mouseX = mouseX;
		this.mouseY = mouseY;
		this.editing = editing;
		this.selected = selected;
		this.poseStack = poseStack;
		this.partialTicks = partialTicks;
	}

	public InventoryHudModule<?> getModule() {
		return this.module;
	}

	public float getRenderScale() {
		return this.renderScale;
	}

	@Override
	public int getScreenWidth() {
		return this.screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return this.screenHeight;
	}

	public double getMouseX() {
		return this.mouseX;
	}

	public double getMouseY() {
		return this.mouseY;
	}

	@Override
	public boolean isEditing() {
		return this.editing;
	}

	public boolean isSelected() {
		return this.selected;
	}

	@Override
	public PoseStack getPoseStack() {
		return this.poseStack;
	}

	public float getPartialTicks() {
		return this.partialTicks;
	}

	public void setCustomData(String key, Object value) {
		this.customData.put(key, value);
	}

	/**
	 * The cast is unchecked, so a value of another type is not caught here. It fails with
	 * ClassCastException where the caller uses it, e.g. storing 3 under "count" and reading it
	 * with a String default. A key stored with null returns null, not the default.
	 */
	@SuppressWarnings("unchecked")
	public <V> V getCustomData(String key, V defaultValue) {
		return (V) this.customData.getOrDefault(key, defaultValue);
	}
}
