package selnenor.vault.client.gui.screen.accessibility;

import selnenor.vault.client.render.hud.module.InventoryHudModule;
import selnenor.vault.client.render.hud.module.settings.ButtonSetting;
import selnenor.vault.client.render.hud.module.settings.ConditionalModuleSetting;
import selnenor.vault.client.render.hud.module.settings.ModuleSetting;
import selnenor.vault.client.render.hud.module.settings.ModuleSettingsPage;
import selnenor.vault.client.render.hud.module.settings.SliderSetting;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;

import java.util.List;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;

/**
 * A HUD module's settings, one page at a time (with several pages, the top button shows the page and
 * goes to the next): a toggle shows its value and switches it, a button runs its action, a slider takes
 * the value where it is clicked. The settings write the options they stand for, which keep them. Done or
 * Escape goes back to the HUD editor.
 */
public class InventoryHudSettingsScreen extends Screen {
	private final Screen editor;
	private final InventoryHudModule<?> module;
	private int page;

	public InventoryHudSettingsScreen(Screen editor, InventoryHudModule<?> module) {
		super(new TextComponent(module.getDisplayName()));
		this.editor = editor;
		this.module = module;
	}

	@Override
	protected void m_7856_() {
		List<ModuleSettingsPage> pages = this.module.getSettingsPages();
		int x = this.f_96543_ / 2 - 155;
		int y = 20;
		if (pages.size() > 1) {
			this.m_142416_(new Button(x, y, 310, 20, pages.get(this.page).getTitle(), b -> {
				this.page = (this.page + 1) % pages.size();
				this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
			}));
			y += 24;
		}
		for (ModuleSetting setting : pages.get(this.page).getSettings()) {
			if (setting instanceof ConditionalModuleSetting conditional && !conditional.shouldDisplay()) continue;
			if (setting instanceof SliderSetting slider) {
				this.m_142416_(new AbstractSliderButton(x, y, 310, 20, slider.getLabel(), slider.getValue()) {
					@Override
					protected void m_5695_() {
						this.m_93666_(slider.getLabel());
					}

					@Override
					protected void m_5697_() {
						slider.setValue((float) this.f_93577_);
					}
				});
			} else if (setting instanceof ToggleButtonSetting toggle) {
				this.m_142416_(new Button(x, y, 310, 20, new TextComponent(toggle.getName().getString() + ": " + toggle.getValue()), b -> {
					toggle.click();
					this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
				}));
			} else if (setting instanceof ButtonSetting button) {
				this.m_142416_(new Button(x, y, 310, 20, button.getLabel(), b -> {
					button.click();
					this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
				}));
			}
			y += 24;
		}
		this.m_142416_(new Button(x + 80, y, 150, 20, new TranslatableComponent("gui.done"), b -> this.m_7379_()));
	}

	@Override
	public void m_7379_() {
		this.f_96541_.m_91152_(this.editor);
	}
}
