package selnenor.vault.client.render.hud.module.context;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * What a HUD module renders with: the pose, the screen and whether the HUD editor is open.
 */
public interface IModuleRenderContext {
	PoseStack getPoseStack();

	int getScreenWidth();

	int getScreenHeight();

	boolean isEditing();
}
