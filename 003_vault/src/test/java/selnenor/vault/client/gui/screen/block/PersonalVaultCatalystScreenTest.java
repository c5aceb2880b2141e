/*
 * Sets the player's greed tier to 1, opens the personal vault by using its block and switches to
 * its catalyst tab. The test then checks that the catalyst menu accepts catalysts only in the
 * unlocked first row and only catalysts there. The vault screen is a 200 by 240 box and the
 * catalyst screen a 176 by 188 box, both centred, and tab clicks are offsets from their corners.
 * Finally the crystal tab switches back to the vault screen, and Escape closes it.
 */
package selnenor.vault.client.gui.screen.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.container.PersonalVaultCatalystContainer;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.world.data.PersonalVaultData;
import selnenor.vault.world.data.PlayerGreedTreeData;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

class PersonalVaultCatalystScreenTest {
	@Test
	void catalystPageKeepsCatalystsInTheRowsTheGreedTierUnlocksAndSwitchesPages() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		// The tier is set before the block is used, so the menu opens with it already applied.
		PlayerGreedTreeData.get(player.m_183503_()).setGreedTier(player, 1);
		BlockPos pos = new BlockPos(2, 64, 2);
		host.overworld().m_46597_(pos, ModBlocks.PERSONAL_VAULT.m_49966_());
		player.f_8941_.m_7179_(player, player.m_9236_(), ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		int left = (mc.m_91268_().m_85445_() - 200) / 2, top = (mc.m_91268_().m_85446_() - 240) / 2;
		assertTrue(mc.f_91080_.m_6375_(left - 20, top + 45, 0), "the catalyst tab of the crafting page");

		PersonalVaultCatalystScreen screen = assertInstanceOf(PersonalVaultCatalystScreen.class, mc.f_91080_);
		PersonalVaultCatalystContainer menu = (PersonalVaultCatalystContainer) player.f_36096_;
		assertEquals(pos, menu.getBlockPos());
		// Greed tier 1 unlocks the first row: a catalyst goes there by shift-click, not into row two.
		player.m_150109_().m_6836_(0, new ItemStack(ModItems.INFUSED_CATALYST));
		// Quick-moves menu slot 36 + 27, which lies past the 36 catalyst slots and the 27
		// main-inventory slots, where inventory slot 0 is shown.
		menu.m_7648_(player, 36 + 27);
		assertEquals(ModItems.INFUSED_CATALYST, PersonalVaultData.getEntry(player.m_142081_()).getCatalysts().m_8020_(0).m_41720_());
		// Slot 9 starts the second row, which tier 1 does not unlock.
		assertFalse(menu.m_38853_(9).m_5857_(new ItemStack(ModItems.INFUSED_CATALYST)));
		assertFalse(menu.m_38853_(0).m_5857_(new ItemStack(ModItems.ECHO_GEM)));

		int catLeft = (mc.m_91268_().m_85445_() - 176) / 2, catTop = (mc.m_91268_().m_85446_() - 188) / 2;
		// Renders once with the mouse over the first catalyst slot, 2 px inside the cell at 8,36.
		screen.m_6305_(new PoseStack(), catLeft + 8 + 2, catTop + 36 + 2, 0.0F);
		assertTrue(screen.m_6375_(catLeft - 20, catTop + 75, 0), "the crystal tab");
		assertInstanceOf(PersonalVaultScreen.class, mc.f_91080_);
		assertTrue(mc.f_91080_.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0));
		assertNull(mc.f_91080_);
	}
}
