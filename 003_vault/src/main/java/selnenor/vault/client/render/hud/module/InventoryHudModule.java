/*
 * Defines the contract for a HUD element that draws itself with a context of type T, reports its
 * size, position, scale and drag state, and exposes settings. Settings flow from getSettings into
 * one default page through getSettingsPages, and hasSettings scans those pages.
 * createRenderContext builds a ModuleRenderContext and casts it to T, so implementations using
 * another context type must override it.
 */
package selnenor.vault.client.render.hud.module;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.context.IModuleRenderContext;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ConditionalModuleSetting;
import selnenor.vault.client.render.hud.module.settings.ModuleSetting;
import selnenor.vault.client.render.hud.module.settings.ModuleSettingsPage;
import selnenor.vault.options.types.InventoryHudElementOptions;
import selnenor.vault.util.StringUtils;

import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.TextComponent;

public interface InventoryHudModule<T extends IModuleRenderContext>
{
	String key();

	void render(T ctx);

	List<InventoryHudElementOptions.DisplayMode> getEnabledDisplayModes();

	default String getDisplayModeName(InventoryHudElementOptions.DisplayMode mode) {
		// Derives the label from the enum constant's name, title-cased by StringUtils.
		return StringUtils.convertToTitleCase(mode.name());
	}

	HudPosition getPosition();
	void setPosition(HudPosition pos);
	float getScale();

	int getWidth(T ctx);
	int getHeight(T ctx);

	void setDragging(boolean dragging);
	boolean isDragging();
	boolean isHovered(T ctx);

	void resetToDefaultPosition();

	/**
	 * By default this resets only the position; modules with more state override it.
	 */
	default void resetToDefaults() { this.resetToDefaultPosition(); }
	default boolean isHidden(T ctx) { return false; }



	/**
	 * Returns true at the first setting that is either unconditional or whose shouldDisplay is
	 * true; with no pages, or every setting hidden, it returns false.
	 */
	default boolean hasSettings() {
		for (ModuleSettingsPage page : this.getSettingsPages()) {
			for (ModuleSetting setting : page.getSettings()) {
				if (setting instanceof ConditionalModuleSetting cond) {
					if (!cond.shouldDisplay()) continue;
				}
				return true;
			}
		}
		return false;
	}

	default List<ModuleSetting> getSettings() {
		return Collections.emptyList();
	}

	/**
	 * A non-empty flat list becomes a single page titled with the title-cased key plus "
	 * Settings"; an empty list gives no pages at all.
	 */
	default List<ModuleSettingsPage> getSettingsPages() {
		List<ModuleSetting> settings = this.getSettings();
		if (settings.isEmpty()) {
			return Collections.emptyList();
		}
		return List.of(new ModuleSettingsPage("default", new TextComponent(StringUtils.convertToTitleCase(this.key()) + " Settings"), settings));
	}

	default T createRenderContext(
		float renderScale,
		int screenWidth, int screenHeight,
		double mouseX, double mouseY,
		boolean editing, boolean isSelected,
		PoseStack poseStack, float deltaTracker
	) {
		// Unchecked cast: a mismatched T fails with ClassCastException only where the result is
		// used as T.
		return (T) new ModuleRenderContext(
			this,
			renderScale,
			screenWidth, screenHeight,
			mouseX, mouseY,
			editing, isSelected,
			poseStack, deltaTracker
		);
	}

	String getDisplayName();
	String getDescription();
}
