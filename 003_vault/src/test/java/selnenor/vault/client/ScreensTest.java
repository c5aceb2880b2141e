/*
 * Opens the mod's screens in a running Host and checks their layout, key handling and link to the
 * server menu. It covers the credits screen, the incubator menu opened through NetworkHooks, the
 * etching table opened by using the block, and the coin pouch, which absorbs coins added to the
 * inventory, shows them in a tooltip image and opens as a menu backed by its contents. Closing
 * screens with a key is checked on both sides through the player's two container fields.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.SlotsElement;
import selnenor.vault.client.gui.framework.element.TextureAtlasElement;
import selnenor.vault.client.gui.screen.CompanionIncubatorScreen;
import selnenor.vault.block.entity.EtchingApplicationTableTileEntity;
import selnenor.vault.client.gui.framework.element.OutputSlotElement;
import selnenor.vault.client.gui.framework.element.ProgressElement;
import selnenor.vault.client.gui.screen.block.EtchingApplicationTableScreen;
import selnenor.vault.client.gui.screen.CoinPouchScreen;
import selnenor.vault.container.CompanionIncubatorContainer;
import selnenor.vault.container.inventory.CoinPouchContainer;
import selnenor.vault.item.CoinPouchItem;
import selnenor.vault.container.EtchingApplicationTableContainer;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.gear.EtchingItem;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.screen.credits.DeveloperCredits;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraftforge.client.MinecraftForgeClient;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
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
	/**
	 * One Host, started once before any test runs and shared by every test in this class.
	 */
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
		// The first element is the logo; its place and size are fixed values checked below.
		AbstractSpatialElement<?> logo = credits.getElements().get(0);
		assertInstanceOf(TextureAtlasElement.class, logo);
		assertEquals(10, logo.y());
		assertEquals(128, logo.width());
		assertEquals(27, logo.height()); // 27.44 cut to int
		credits.m_6305_(new PoseStack(), 0, 0, 0.0F);
		// Key 256 is handled, and afterwards no screen is open.
		assertTrue(credits.m_7933_(256, 0, 0));
		assertNull(mc.f_91080_);
	}

	@Test
	void incubatorMenuOpensItsScreenLaidOutAndTheInventoryKeyClosesBothSides() {
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		// Opens the menu through NetworkHooks with an empty extra-data writer. The client screen
		// is checked right after this call, with no tick in between.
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
		// The 176 by 166 screen is centred in the window; for a width of 854, left is (854 - 176)
		// / 2 = 339.
		int left = (mc.m_91268_().m_85445_() - 176) / 2, top = (mc.m_91268_().m_85446_() - 166) / 2;
		LabelElement<?> title = (LabelElement<?>) screen.getElements().get(1);
		assertEquals("Companion Incubator", title.getText().getString());
		assertEquals(List.of(left + 8, top + 6), List.of(title.x(), title.y()));
		assertEquals(top + 72, screen.getElements().get(2).y());
		// The fourth element is the slot grid, with 36 slots.
		assertEquals(36, ((SlotsElement<?>) screen.getElements().get(3)).getSlots().size());
		// Renders with the mouse over the first slot of the grid's bottom row, to exercise drawing
		// in the hovered state.
		screen.m_6305_(new PoseStack(), left + 8, top + 142, 0.0F);

		// K is not handled and returns false; E closes the screen and puts the player's open
		// container back to its own inventory menu.
		assertFalse(screen.m_7933_(GLFW.GLFW_KEY_K, 0, 0));
		assertTrue(screen.m_7933_(GLFW.GLFW_KEY_E, 0, 0));
		assertNull(mc.f_91080_);
		assertSame(player.f_36095_, player.f_36096_);
	}

	@Test
	void etchingTableScreenShowsWhatTheTableMakesOfItsInputs() {
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		BlockPos pos = new BlockPos(3, 64, 40);
		// The table is placed, then used with an empty hand on its top face, the hit point being
		// the block centre raised by 0.5.
		host.overworld().m_46597_(pos, ModBlocks.ETCHING_APPLICATION_TABLE.m_49966_());
		player.f_8941_.m_7179_(player, player.m_9236_(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false));
		EtchingApplicationTableScreen screen = assertInstanceOf(EtchingApplicationTableScreen.class, mc.f_91080_);
		EtchingApplicationTableTileEntity tile = ((EtchingApplicationTableContainer) screen.m_6262_()).getTileEntity();
		ProgressElement<?> arrow = (ProgressElement<?>) screen.getElements().get(3);
		// With no inputs the arrow's value is 0.
		assertEquals(0.0F, arrow.getValue());
		assertEquals(1, screen.getElements().stream().filter(e -> e instanceof OutputSlotElement<?>).count(), "one result slot");

		// An unidentified sword gives nothing: the arrow is blocked and the status says why.
		tile.getGearInput().m_6836_(0, new ItemStack(ModItems.SWORD));
		ResourceLocation piercing = new ResourceLocation("the_vault", "piercing");
		tile.getEtchingInput().m_6836_(0, EtchingItem.create(piercing, ModConfigs.ETCHINGS.getEtchingConfig(piercing), new Random(), 10).orElseThrow());
		// A value of -1 marks the blocked state that the sword and etching pair produce, and a
		// render below draws the reason.
		assertEquals(-1.0F, arrow.getValue());
		mc.f_91062_.beginFrame();
		screen.m_6305_(new PoseStack(), 0, 0, 0.0F);
		assertTrue(mc.f_91062_.drawn().contains("Unmodifiable gear"), mc.f_91062_.drawn().toString());
		assertTrue(screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0));
		// Escape closes the menu on the server side too, leaving the player's own inventory menu
		// open.
		assertSame(player.f_36095_, player.f_36096_);
	}

	@Test
	void coinPouchTakesGivenCoinsShowsThemInItsTooltipAndOpensItsScreen() {
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		ItemStack pouch = new ItemStack(ModItems.COIN_POUCH);
		player.m_150109_().m_6836_(2, pouch);
		ItemStack coins = new ItemStack(ModItems.GREED_COIN, 100);
		// 100 coins are taken into the pouch in slot 2, and the given stack is emptied.
		assertTrue(CoinPouchItem.interceptPlayerInventoryItemAddition(player.m_150109_(), coins));
		assertTrue(coins.m_41619_());
		// Worked numbers: 100 coins fill the first stack to 64 and put 36 in the second; the other
		// two stacks stay empty.
		assertEquals(List.of(64, 36, 0, 0), CoinPouchItem.getContents(pouch).stream().map(ItemStack::m_41613_).toList());
		// A sword is not intercepted, so it would go into the inventory as usual.
		assertFalse(CoinPouchItem.interceptPlayerInventoryItemAddition(player.m_150109_(), new ItemStack(ModItems.SWORD)));

		// The tooltip image: one row of the held stacks.
		ClientTooltipComponent tooltip = MinecraftForgeClient.getClientTooltipComponent(ModItems.COIN_POUCH.m_150921_(pouch).orElseThrow());
		// The tooltip image is 21 high and 77 wide for its single row.
		assertEquals(21, tooltip.m_142103_());
		assertEquals(77, tooltip.m_142069_(mc.f_91062_));
		int drawn = mc.m_91291_().rendered();
		tooltip.m_183452_(mc.f_91062_, 0, 0, new PoseStack(), mc.m_91291_(), 0);
		// Two item draws, one for each of the two non-empty stacks.
		assertEquals(drawn + 2, mc.m_91291_().rendered());
		// A pouch with no contents gives no tooltip image at all.
		assertTrue(ModItems.COIN_POUCH.m_150921_(new ItemStack(ModItems.COIN_POUCH)).isEmpty());

		// Opened from its slot: the pouch's coins are in the menu, the pouch itself stays put.
		CoinPouchItem.openGUI(player, 2);
		CoinPouchScreen screen = assertInstanceOf(CoinPouchScreen.class, mc.f_91080_);
		CoinPouchContainer menu = assertInstanceOf(CoinPouchContainer.class, player.f_36096_);
		assertEquals(64, menu.m_38853_(0).m_7993_().m_41613_());
		// Index 4 + 27 + 2 = 33 is the menu slot for inventory slot 2, which holds the pouch; that
		// slot refuses the player, so the pouch cannot be moved while open.
		assertFalse(menu.m_38853_(4 + 27 + 2).m_8010_(player));
		// Pouch slots accept only coins; a sword is refused in slot 3.
		assertFalse(menu.m_38853_(3).m_5857_(new ItemStack(ModItems.SWORD)));
		menu.m_38853_(1).m_5852_(new ItemStack(ModItems.GREED_COIN, 5));
		// The menu slot writes straight into the pouch's contents: the second stack reads 5,
		// replacing its 36.
		assertEquals(5, CoinPouchItem.getContents(pouch).get(1).m_41613_());
		// 40 slots are the pouch's 4 plus the 36 of the player's inventory.
		assertEquals(40, ((SlotsElement<?>) screen.getElements().get(1)).getSlots().size());
		assertTrue(screen.m_7933_(GLFW.GLFW_KEY_E, 0, 0));
		assertSame(player.f_36095_, player.f_36096_);
	}
}
