/*
 * Drives the vault bar and points HUD modules, and then the accessibility options, through a
 * running Host. A greedy meal eaten on the server raises the player's vault level, and after some
 * ticks VaultBarOverlay holds the result on the client. Both modules draw from that client state,
 * and the points module's toggle setting writes back into ModOptions. At the end some options are
 * set, one is reset, and ModOptions.load shows which values were stored.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.overlay.VaultBarOverlay;
import selnenor.vault.client.render.ColorBlindMode;
import selnenor.vault.client.render.healthbar.HealthbarAccessibilityHeightOption;
import selnenor.vault.client.render.healthbar.HealthbarDisplayOption;
import selnenor.vault.client.render.hud.module.VaultBarModule;
import selnenor.vault.client.render.hud.module.VaultPointsModule;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModOptions;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

class HudModulesTest {
	@Test
	void barAndPointsModulesDrawTheClientsLevelAndUnspentPoints() {
		Host host = Host.start("selnenor.vault.VaultMod");
		Font font = Minecraft.m_91087_().f_91062_;
		ModOptions.SHOW_POINT_MESSAGES.setValue(true); // options persist between runs
		// With no points yet, the editor shows a placeholder.
		VaultPointsModule points = new VaultPointsModule();
		font.beginFrame();
		// The sixth flag is true here, the case the comment above calls the editor, so a
		// placeholder is drawn even though no points exist.
		points.render(points.createRenderContext(1.0F, 854, 480, 0, 0, true, false, new PoseStack(), 0.0F));
		assertEquals(List.of("0 unspent skill points"), font.drawn());

		// The player eats a meal worth 4510 vault experience: the server's level 3 (1000 + 1500 + 2000) reaches the client.
		ServerPlayer player = host.player();
		ItemStack meal = new ItemStack(ModItems.GREEDY_MEAL);
		// The meal's experience is stored in the stack's tag under GreedXpBurger before the item
		// is put in the hand and used.
		meal.m_41784_().m_128405_("GreedXpBurger", 4510);
		player.m_21008_(InteractionHand.MAIN_HAND, meal);
		player.f_8941_.m_6261_(player, player.f_19853_, meal, InteractionHand.MAIN_HAND);
		// Forty ticks give the server-side change time to reach the client overlay before its
		// fields are read.
		host.tick(40);
		// Worked numbers: 4510 - (1000 + 1500 + 2000) = 10 experience left over at level 3, and
		// 2500 is the amount needed to reach the next level.
		assertEquals(10, VaultBarOverlay.vaultExp);
		assertEquals(2500, VaultBarOverlay.tnl);

		VaultBarModule bar = new VaultBarModule();
		font.beginFrame();
		bar.render(bar.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F));
		assertEquals(List.of("3", "3", "3", "3", "3"), font.drawn()); // the level over its four-way border

		// The fourth and fifth arguments put the point at 850, 3, near the top-right corner of the
		// 854 by 480 screen. Because the module is anchored to the right edge, isHovered reports
		// true for this context.
		ModuleRenderContext ctx = points.createRenderContext(1.0F, 854, 480, 850, 3, false, false, new PoseStack(), 0.0F);
		font.beginFrame();
		points.render(ctx);
		assertEquals(List.of("3 unspent skill points"), font.drawn());
		assertEquals(12, points.getHeight(ctx)); // one line
		// getX is derived from the width and the screen's right edge, so a wider text moves the
		// module left.
		assertEquals(854 - points.getWidth(ctx), points.getX(ctx)); // anchored to the right edge
		assertTrue(points.isHovered(ctx));

		// The settings page turns the messages off.
		ToggleButtonSetting toggle = (ToggleButtonSetting) points.getSettingsPages().get(0).getSettings().get(0);
		toggle.click();
		assertFalse(ModOptions.SHOW_POINT_MESSAGES.getValue());
		assertEquals("Off", toggle.getValue());
		font.beginFrame();
		points.render(points.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F));
		// With the option off nothing is drawn, even though 3 points are still unspent.
		assertTrue(font.drawn().isEmpty());

		// Accessibility options cycle and are read back from the options files.
		ModOptions.COLOR_BLIND_MODE.setValue(ColorBlindMode.NONE.next());
		// ENABLED cycled twice gives VAULT_ONLY, as the assertion after load confirms.
		ModOptions.DAMAGE_PARTICLES.setValue(HealthbarDisplayOption.ENABLED.cycle().cycle());
		ModOptions.HEALTHBAR_HEIGHT.setValue(HealthbarAccessibilityHeightOption.byHeight(7));
		// Only the colour blind mode is reset before load, so the two values read back below must
		// have been stored when setValue ran.
		ModOptions.COLOR_BLIND_MODE.resetToDefault();
		ModOptions.load();
		assertEquals(HealthbarDisplayOption.VAULT_ONLY, ModOptions.DAMAGE_PARTICLES.getValue());
		assertEquals(HealthbarAccessibilityHeightOption.LARGE, ModOptions.HEALTHBAR_HEIGHT.getValue());
		// NONE after load shows that the reset, not NONE.next(), is what was stored.
		assertEquals(ColorBlindMode.NONE, ModOptions.COLOR_BLIND_MODE.getValue());
	}
}
