package selnenor.vault.client.gui.screen.accessibility;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.InventoryHudRenderer;
import selnenor.vault.client.render.hud.module.InventoryHudModule;
import selnenor.vault.client.render.hud.module.context.IModuleRenderContext;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;

/**
 * The inventory HUD editor: every module is drawn in its editing form, where it can be dragged with
 * the left button to a new position (kept relative to its screen anchor) and reset to its defaults
 * with the right button; a left click without a drag opens the module's settings, if it has any. The
 * HUD itself is not drawn while this screen is open.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class InventoryHudEditScreen extends Screen {
	private InventoryHudModule dragged;
	private double grabX;
	private double grabY;
	private boolean moved;

	public InventoryHudEditScreen() {
		super(new TextComponent("Inventory HUD"));
	}

	private IModuleRenderContext context(InventoryHudModule module, PoseStack poseStack, double mouseX, double mouseY, float partialTicks) {
		return module.createRenderContext(module.getScale(), this.f_96543_, this.f_96544_, mouseX, mouseY, true, module == this.dragged, poseStack, partialTicks);
	}

	@Override
	public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
		for (InventoryHudModule module : InventoryHudRenderer.getModules()) {
			module.render(this.context(module, poseStack, mouseX, mouseY, partialTicks));
		}
	}

	/** The topmost (last drawn) module under the mouse: dragged with the left button, reset with the right. */
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		for (int i = InventoryHudRenderer.getModules().size() - 1; i >= 0; i--) {
			InventoryHudModule module = InventoryHudRenderer.getModules().get(i);
			if (!module.isHovered(this.context(module, new PoseStack(), mouseX, mouseY, 0.0F))) continue;
			if (button == 1) {
				module.resetToDefaults();
			} else {
				this.dragged = module;
				this.moved = false;
				module.setDragging(true);
				this.grabX = mouseX - module.getPosition().getScaledX(this.f_96543_);
				this.grabY = mouseY - module.getPosition().getScaledY(this.f_96544_);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (this.dragged == null) return false;
		this.moved = true;
		HudPosition position = this.dragged.getPosition();
		this.dragged.setPosition(HudPosition.fromPixels((float) (mouseX - this.grabX), (float) (mouseY - this.grabY), this.f_96543_, this.f_96544_, position.getScreenAnchor()));
		return true;
	}

	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		if (this.dragged == null) return false;
		this.dragged.setDragging(false);
		if (!this.moved && this.dragged.hasSettings()) {
			this.f_96541_.m_91152_(new InventoryHudSettingsScreen(this, this.dragged));
		}
		this.dragged = null;
		return true;
	}
}
