package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.framework.element.TextureAtlasElement;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.screen.credits.DeveloperCredits;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

import standin.Host;

class ScreensTest {
	@Test
	void developerCreditsShowTheLogoAndCloseOnEscape() {
		Host.start("selnenor.vault.VaultMod");
		Minecraft mc = Minecraft.m_91087_();
		DeveloperCredits credits = new DeveloperCredits();
		mc.m_91152_(credits);
		AbstractSpatialElement<?> logo = credits.getElements().get(0);
		assertInstanceOf(TextureAtlasElement.class, logo);
		assertEquals(10, logo.y());
		assertEquals(128, logo.width());
		assertEquals(27, logo.height()); // 27.44 cut to int
		credits.m_6305_(new PoseStack(), 0, 0, 0.0F);
		assertTrue(credits.m_7933_(256, 0, 0));
		assertNull(mc.f_91080_);
	}
}
