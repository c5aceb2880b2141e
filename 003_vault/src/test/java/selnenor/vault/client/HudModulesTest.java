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
import selnenor.vault.init.ModOptions;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import standin.Host;

class HudModulesTest {
	@Test
	void barAndPointsModulesDrawTheClientsLevelAndUnspentPoints() {
		Host.start("selnenor.vault.VaultMod");
		Font font = Minecraft.m_91087_().f_91062_;
		ModOptions.SHOW_POINT_MESSAGES.setValue(true); // options persist between runs
		VaultBarOverlay.vaultLevel = 12;
		VaultBarOverlay.unspentSkillPoints = 3;
		VaultBarOverlay.unspentKnowledgePoints = 1;

		VaultBarModule bar = new VaultBarModule();
		font.beginFrame();
		bar.render(bar.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F));
		assertEquals(List.of("12", "12", "12", "12", "12"), font.drawn()); // the level over its four-way border

		VaultPointsModule points = new VaultPointsModule();
		ModuleRenderContext ctx = points.createRenderContext(1.0F, 854, 480, 850, 3, false, false, new PoseStack(), 0.0F);
		font.beginFrame();
		points.render(ctx);
		assertEquals(List.of("3 unspent skill points", "1 unspent knowledge point"), font.drawn());
		assertEquals(24, points.getHeight(ctx)); // two lines
		assertEquals(854 - points.getWidth(ctx), points.getX(ctx)); // anchored to the right edge
		assertTrue(points.isHovered(ctx));

		// The settings page turns the messages off; the editor still shows a placeholder.
		ToggleButtonSetting toggle = (ToggleButtonSetting) points.getSettingsPages().get(0).getSettings().get(0);
		toggle.click();
		assertFalse(ModOptions.SHOW_POINT_MESSAGES.getValue());
		assertEquals("Off", toggle.getValue());
		VaultBarOverlay.unspentSkillPoints = 0;
		VaultBarOverlay.unspentKnowledgePoints = 0;
		font.beginFrame();
		points.render(points.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F));
		assertTrue(font.drawn().isEmpty());
		points.render(points.createRenderContext(1.0F, 854, 480, 0, 0, true, false, new PoseStack(), 0.0F));
		assertEquals(List.of("0 unspent skill points"), font.drawn());

		// Accessibility options cycle and are read back from the options files.
		ModOptions.COLOR_BLIND_MODE.setValue(ColorBlindMode.NONE.next());
		ModOptions.DAMAGE_PARTICLES.setValue(HealthbarDisplayOption.ENABLED.cycle().cycle());
		ModOptions.HEALTHBAR_HEIGHT.setValue(HealthbarAccessibilityHeightOption.byHeight(7));
		ModOptions.COLOR_BLIND_MODE.resetToDefault();
		ModOptions.load();
		assertEquals(HealthbarDisplayOption.VAULT_ONLY, ModOptions.DAMAGE_PARTICLES.getValue());
		assertEquals(HealthbarAccessibilityHeightOption.LARGE, ModOptions.HEALTHBAR_HEIGHT.getValue());
		assertEquals(ColorBlindMode.NONE, ModOptions.COLOR_BLIND_MODE.getValue());
	}
}
