/*
 * Drives the void crucible from one started Host: a crucible is placed in the overworld, the
 * player uses it to open the blacklist screen, a tab switches to the theme view, and clicks there
 * and server-bound messages edit the player's blacklist held by VoidStoneBlacklistData. The
 * blacklist is fetched once, before any edit, and read after each step, so the checks rely on
 * getting back the same list that the later edits change. The steps run in order because each
 * leaves open the screen the next one expects.
 */
package selnenor.vault.client.gui.screen.void_stone;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.container.VoidCrucibleContainer;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundUpdateBlacklistMessage;
import selnenor.vault.network.message.ServerboundVoidCrucibleTabMessage;
import selnenor.vault.world.data.VoidStoneBlacklistData;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

class VoidCrucibleScreenTest {
	@Test
	void crucibleTabsSwitchMenusAndTheThemeViewTogglesBlocksOnTheBlacklist() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		BlockPos pos = new BlockPos(3, 64, 3);
		host.overworld().m_46597_(pos, ModBlocks.VOID_CRUCIBLE.m_49966_());
		List<ResourceLocation> blacklist = VoidStoneBlacklistData.get(host.overworld()).getInventory(player).getBlacklist();

		// a tab message without a crucible menu open is ignored
		ModNetwork.CHANNEL.sendToServer(new ServerboundVoidCrucibleTabMessage(VoidCrucibleContainer.Tab.THEME, pos));
		// No crucible menu is open yet, so the tab message must leave the current screen null
		// rather than opening the theme view.
		assertNull(mc.f_91080_);

		player.f_8941_.m_7179_(player, player.m_9236_(), ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		// Using the crucible opens the blacklist screen first. Its menu holds 54 slots, the cap
		// the list reaches below, plus the player's 36 inventory slots.
		VoidCrucibleScreen.Blacklist list = assertInstanceOf(VoidCrucibleScreen.Blacklist.class, mc.f_91080_);
		assertEquals(54 + 36, list.m_6262_().f_38839_.size());
		// The panel is centred: left and top are half of what is left of the window around a 176
		// by 222 panel, so a window 854 wide gives left 339. The clicks below are offsets from
		// this corner, and the theme tab lies outside the panel at left - 14.
		int left = (mc.m_91268_().m_85445_() - 176) / 2, top = (mc.m_91268_().m_85446_() - 222) / 2;
		assertTrue(list.m_6375_(left - 14, top + 15, 0), "the theme tab");
		VoidCrucibleScreen.ThemeSelect themes = assertInstanceOf(VoidCrucibleScreen.ThemeSelect.class, mc.f_91080_);
		mc.f_91062_.beginFrame();
		themes.m_6305_(new PoseStack(), 0, 0, 0.0F);
		// The font keeps each string drawn since beginFrame, so the title key followed by three
		// theme names is the list the theme view starts on.
		assertEquals(List.of("screen.the_vault.void_crucible", "Classic Vault", "Mushroom Cave", "Treasure Room"), mc.f_91062_.drawn(), "themes by name");

		// Classic Vault: its blocks but the allowed torch; clicking one blacklists it, again takes it off
		assertTrue(themes.m_6375_(left + 20, top + 20, 0));
		// After the first theme entry is clicked, a new frame must draw that theme's name and a
		// Back button.
		mc.f_91062_.beginFrame();
		themes.m_6305_(new PoseStack(), 0, 0, 0.0F);
		assertTrue(mc.f_91062_.drawn().containsAll(List.of("Classic Vault", "Back")));
		// The same point clicked twice toggles one block: the first click gives size 1 and the
		// second empties the list again.
		assertTrue(themes.m_6375_(left + 10, top + 60, 0));
		assertEquals(1, blacklist.size());
		assertTrue(themes.m_6375_(left + 10, top + 60, 0));
		assertEquals(List.of(), blacklist);

		// refused: an allowed block, and anything once the list is full
		ModNetwork.CHANNEL.sendToServer(new ServerboundUpdateBlacklistMessage(true, new ResourceLocation("torch")));
		// Sent straight to the server, without the screen, the torch is still not added.
		assertEquals(List.of(), blacklist);
		// Fifty-five distinct ids are sent but only 54 remain, so every add after the list reaches
		// 54 is refused.
		for (int i = 0; i < 55; i++) ModNetwork.CHANNEL.sendToServer(new ServerboundUpdateBlacklistMessage(true, new ResourceLocation("block_" + i)));
		assertEquals(54, blacklist.size());

		// back to the list, then escape closes the screen
		assertTrue(themes.m_6375_(left + 10, top + 40, 0), "Back");
		// 256 is the GLFW code for the escape key, and pressing it on the theme screen leaves no
		// screen open.
		assertTrue(themes.m_7933_(256, 0, 0));
		assertNull(mc.f_91080_);
	}
}
