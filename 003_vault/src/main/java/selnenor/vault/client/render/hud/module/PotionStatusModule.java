/*
 * The local player's active effects are read on every render and on every height query, so the
 * module's height tracks the effect count at 10 px per line, with at least one line.
 */
package selnenor.vault.client.render.hud.module;

import selnenor.vault.client.gui.helper.FontHelper;
import selnenor.vault.client.gui.helper.UIHelper;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.init.ModOptions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.effect.MobEffectInstance;

/** One line per active effect of the player: its name, level and time left. */
public class PotionStatusModule extends ElementOptionsHudModule {
	public PotionStatusModule() {
		super("potions", "Potion Status", "Displays the player's active effects and their time left.", ModOptions.POTION_STATUS);
	}

	@Override
	protected void renderModule(ModuleRenderContext ctx) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if (player.m_21220_().isEmpty()) {
			super.renderModule(ctx);
			return;
		}
		// Pushed so the per-line translations below are undone at the end and do not shift later
		// drawing.
		ctx.getPoseStack().m_85836_();
		for (MobEffectInstance effect : player.m_21220_()) {
			TextComponent line = new TextComponent("");
			line.m_7220_(new TranslatableComponent(effect.m_19544_().m_19481_()));
			// The amplifier is zero-based, so it is shown plus one, and the duration goes through
			// formatTimeString.
			line.m_7220_(new TextComponent(" " + (effect.m_19564_() + 1) + " " + UIHelper.formatTimeString(effect.m_19557_())));
			FontHelper.drawTextComponent(ctx.getPoseStack(), line, false);
			ctx.getPoseStack().m_85837_(0.0D, 10.0D, 0.0D);
		}
		ctx.getPoseStack().m_85849_();
	}

	@Override
	protected int baseWidth(ModuleRenderContext ctx) {
		return 100;
	}

	@Override
	protected int baseHeight(ModuleRenderContext ctx) {
		// E.g. 3 effects give 30 px, and none still gives 10, room for the editor's name line.
		return Math.max(1, Minecraft.m_91087_().f_91074_.m_21220_().size()) * 10;
	}
}
