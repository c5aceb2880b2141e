/*
 * Position, scale and display mode are read from the option's current value on every call, so
 * changes made elsewhere take effect on the next frame. setPosition and resetToDefaultPosition
 * write a new value back to the option.
 */
package selnenor.vault.client.render.hud.module;

import selnenor.vault.client.gui.helper.FontHelper;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.options.VaultOption;
import selnenor.vault.options.types.InventoryHudElementOptions;

import java.util.List;

import net.minecraft.network.chat.TextComponent;

/**
 * A HUD module placed, scaled and shown by one inventory HUD element option: never, in a vault only,
 * or always. In the editor a module with nothing to draw shows its name.
 */
public abstract class ElementOptionsHudModule extends AbstractHudModule<ModuleRenderContext> {
	private final VaultOption<InventoryHudElementOptions> options;

	protected ElementOptionsHudModule(String key, String displayName, String description, VaultOption<InventoryHudElementOptions> options) {
		super(key, displayName, description);
		this.options = options;
	}

	@Override
	protected void renderModule(ModuleRenderContext ctx) {
		if (ctx.isEditing()) {
			// Drawn at the module's origin, since the base has already translated and scaled the
			// pose.
			FontHelper.drawTextComponent(ctx.getPoseStack(), new TextComponent(this.getDisplayName()), false);
		}
	}

	@Override
	public boolean isHidden(ModuleRenderContext ctx) {
		return switch (this.options.getValue().getDisplayMode()) {
			case NEVER -> true;
			// Hidden whenever the client has no active vault.
			case IN_VAULT -> ClientVaults.getActive().isEmpty();
			case ALWAYS -> false;
		};
	}

	@Override
	public List<InventoryHudElementOptions.DisplayMode> getEnabledDisplayModes() {
		// Offers all display modes, where the base offers an empty list.
		return List.of(InventoryHudElementOptions.DisplayMode.values());
	}

	@Override
	public HudPosition getPosition() {
		return this.options.getValue().getPosition();
	}

	@Override
	public void setPosition(HudPosition pos) {
		this.options.setValue(this.options.getValue().withPosition(pos));
	}

	@Override
	public float getScale() {
		return this.options.getValue().getScale();
	}

	@Override
	public void resetToDefaultPosition() {
		InventoryHudElementOptions current = this.options.getValue();
		// Resets only to read the default position, then restores the other current settings with
		// that position, so only the position changes.
		this.options.resetToDefault();
		this.options.setValue(current.withPosition(this.options.getValue().getPosition()));
	}
}
