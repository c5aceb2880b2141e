package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.SlotsElement;
import selnenor.vault.client.gui.framework.element.TextureAtlasElement;
import selnenor.vault.client.gui.screen.CompanionIncubatorScreen;
import selnenor.vault.container.CompanionIncubatorContainer;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.screen.credits.DeveloperCredits;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

class ScreensTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void developerCreditsShowTheLogoAndCloseOnEscape() {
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

	@Test
	void incubatorMenuOpensItsScreenLaidOutAndTheInventoryKeyClosesBothSides() {
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		NetworkHooks.openGui(player, new MenuProvider() {
			@Override
			public Component m_5446_() {
				return new TextComponent("Companion Incubator");
			}

			@Override
			public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player p) {
				return new CompanionIncubatorContainer(id, inventory);
			}
		}, buf -> {
		});
		CompanionIncubatorScreen screen = assertInstanceOf(CompanionIncubatorScreen.class, mc.f_91080_);
		assertInstanceOf(CompanionIncubatorContainer.class, player.f_36096_);
		int left = (mc.m_91268_().m_85445_() - 176) / 2, top = (mc.m_91268_().m_85446_() - 166) / 2;
		LabelElement<?> title = (LabelElement<?>) screen.getElements().get(1);
		assertEquals("Companion Incubator", title.getText().getString());
		assertEquals(List.of(left + 8, top + 6), List.of(title.x(), title.y()));
		assertEquals(top + 72, screen.getElements().get(2).y());
		assertEquals(36, ((SlotsElement<?>) screen.getElements().get(3)).getSlots().size());
		screen.m_6305_(new PoseStack(), left + 8, top + 142, 0.0F);

		assertFalse(screen.m_7933_(GLFW.GLFW_KEY_K, 0, 0));
		assertTrue(screen.m_7933_(GLFW.GLFW_KEY_E, 0, 0));
		assertNull(mc.f_91080_);
		assertNull(player.f_36096_);
	}
}
