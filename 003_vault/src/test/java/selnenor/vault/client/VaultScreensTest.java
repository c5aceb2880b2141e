/*
 * Opens the prestige powers, booster pack and unique codex screens from the client and drives them
 * with clicks and keys, checking the server and client state that each change. Server-side
 * effects, such as learning or regretting a power or picking a card, are checked after a couple of
 * ticks, so each click is followed by host.tick before the result is read.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.data.ClientPrestigePowersData;
import selnenor.vault.client.gui.screen.BoosterPackSelectionScreen;
import selnenor.vault.client.gui.framework.element.ClickableLabelElement;
import selnenor.vault.client.gui.framework.element.GearModelPreviewElement;
import selnenor.vault.client.gui.screen.UniqueCodexScreen;
import selnenor.vault.client.gui.screen.player.PrestigePowersElementContainerScreen;
import selnenor.vault.config.skill.PrestigePowersConfig;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.skill.PlayerVaultStats;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.world.data.PlayerPrestigePowersData;
import selnenor.vault.world.data.PlayerVaultStatsData;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class VaultScreensTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void prestigeKeyOpensThePowersWhereLearningSpendsAPointAndRegretNeedsVaultGold() {
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		host.tick(2); // the player's powers are merged with the config's on the first ticks
		PlayerVaultStats stats = PlayerVaultStatsData.get(host.server()).getVaultStats(player);
		// One point to spend; the checks below trace where it goes.
		stats.setPrestigePoints(1);
		// The key is pressed for one tick and released, and one more tick passes before the screen
		// is expected.
		KeyMapping.m_90837_(ModKeybinds.openPrestigePowers.getKey(), true);
		host.tick(1);
		KeyMapping.m_90837_(ModKeybinds.openPrestigePowers.getKey(), false);
		host.tick(1);
		PrestigeTree tree = PlayerPrestigePowersData.get(host.server()).getPowers(player);
		PrestigePowersElementContainerScreen screen = assertInstanceOf(PrestigePowersElementContainerScreen.class, mc.f_91080_);
		// The screen shows the client's own tree object, which is updated later as the server
		// answers.
		assertSame(ClientPrestigePowersData.getTree(), screen.getSkillTree());
		// The 320 by 200 panel is centred; the node, learn and regret positions below are offsets
		// from its corner.
		int left = (mc.m_91268_().m_85445_() - 320) / 2, top = (mc.m_91268_().m_85446_() - 200) / 2;
		// Nothing selected: no learn button yet. The nodes are Instant Item Use, Magnet Mastery, Masterful, Berserk.
		assertFalse(screen.m_6375_(left + 210, top + 160, 0));
		// The node at left + 20, top + 20 is Instant Item Use; clicking it selects it.
		assertTrue(screen.m_6375_(left + 20, top + 20, 0));
		assertEquals(PrestigePowersConfig.INSTANT_ITEM_USE, screen.getSelectedSkillId());
		// The button at left + 210, top + 160 learns the selected power.
		assertTrue(screen.m_6375_(left + 210, top + 160, 0)); // learn
		host.tick(2);
		screen.m_6305_(new PoseStack(), 0, 0, 0.0F);
		// After the render, the fully learned power no longer offers the learn button.
		assertFalse(screen.m_6375_(left + 210, top + 160, 0), "fully learned");
		// The node at left + 84 is Masterful.
		assertTrue(screen.m_6375_(left + 84, top + 20, 0));
		assertTrue(screen.m_6375_(left + 210, top + 160, 0));
		host.tick(2);
		TieredSkill masterful = (TieredSkill) tree.getForId(PrestigePowersConfig.MASTERFUL).orElseThrow();
		assertEquals(1, masterful.getUnmodifiedTier());
		assertEquals(1, ((TieredSkill) screen.getSkillTree().getForId(PrestigePowersConfig.MASTERFUL).orElseThrow()).getUnmodifiedTier());
		// Instant Item Use left the single point unspent and Masterful took it: unspent goes from
		// 1 to 0 and total spent from 0 to 1.
		assertEquals(0, stats.getUnspentPrestigePoints(), "Masterful's point is spent");
		assertEquals(1, stats.getTotalSpentPrestigePoints());
		// Berserk costs a point too: refused now that none is left.
		assertTrue(screen.m_6375_(left + 116, top + 20, 0));
		assertTrue(screen.m_6375_(left + 210, top + 160, 0));
		host.tick(2);
		assertEquals(0, ((TieredSkill) tree.getForId(PrestigePowersConfig.BERSERK).orElseThrow()).getUnmodifiedTier());
		assertEquals(0, stats.getUnspentPrestigePoints());
		// Masterful is selected again, and the render places the mouse over the regret button at
		// top + 185.
		assertTrue(screen.m_6375_(left + 84, top + 20, 0));
		screen.m_6305_(new PoseStack(), left + 210, top + 185, 0.0F);
		// Regretting costs one vault gold: refused without it, taken with it, and the point comes back.
		assertTrue(screen.m_6375_(left + 210, top + 185, 0));
		host.tick(2);
		// The first regret is refused: without vault gold the tier stays at 1.
		assertEquals(1, masterful.getUnmodifiedTier());
		player.m_150109_().m_36054_(new ItemStack(ModBlocks.VAULT_GOLD));
		assertTrue(screen.m_6375_(left + 210, top + 185, 0));
		host.tick(2);
		assertEquals(0, masterful.getUnmodifiedTier());
		assertTrue(player.m_150109_().f_35974_.stream().noneMatch(stack -> stack.m_41720_() == ModBlocks.VAULT_GOLD.m_5456_()), "the gold is paid");
		assertEquals(1, stats.getUnspentPrestigePoints());
		// Regretting returns the point: unspent is 1 again and total spent is back to 0.
		assertEquals(0, stats.getTotalSpentPrestigePoints());
	}

	@Test
	void boosterPackShowsItsCardsAndGivesThePickedOne() {
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		ItemStack empty = new ItemStack(ModItems.BOOSTER_PACK);
		mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, empty);
		// A pack with no outcomes tag opens no screen when used.
		empty.m_41720_().m_7203_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
		assertNull(mc.f_91080_, "a pack without outcomes shows nothing");

		ItemStack pack = new ItemStack(ModItems.BOOSTER_PACK);
		ListTag outcomes = new ListTag();
		// Each outcome is saved into a compound tag, first a card and then a greed coin.
		outcomes.add(new ItemStack(ModItems.CARD).m_41739_(new CompoundTag()));
		outcomes.add(new ItemStack(ModItems.GREED_COIN).m_41739_(new CompoundTag()));
		pack.m_41784_().m_128365_("outcomes", outcomes);
		// The server hand gets a copy and the client hand the original, so both sides hold the
		// pack when it is used.
		player.m_21008_(InteractionHand.MAIN_HAND, pack.m_41777_());
		mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, pack);
		pack.m_41720_().m_7203_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
		BoosterPackSelectionScreen screen = assertInstanceOf(BoosterPackSelectionScreen.class, mc.f_91080_);
		// Two 56-wide columns 10 apart, centred: the second starts 66 right of the first.
		int second = mc.m_91268_().m_85445_() / 2 - 61 + 66 + 28, midY = mc.m_91268_().m_85446_() / 2;
		screen.m_6305_(new PoseStack(), second, midY, 0.0F);
		// Clicking the second column picks the greed coin; the screen closes after the server
		// handles the pick.
		assertTrue(screen.m_6375_(second, midY, 0));
		host.tick(2);
		assertNull(mc.f_91080_);
		// The pack is used up and the coin takes its place in the hand.
		assertEquals(ModItems.GREED_COIN, player.m_21205_().m_41720_());
		assertTrue(player.m_150109_().f_35974_.stream().noneMatch(stack -> stack.m_41720_() == ModItems.BOOSTER_PACK));
	}

	@Test
	void uniqueCodexOpensFromItsBookAndTheIndexJumpsToTheUniquesRollRanges() {
		Minecraft mc = Minecraft.m_91087_();
		ItemStack book = new ItemStack(ModItems.UNIQUE_CODEX);
		mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, book);
		book.m_41720_().m_7203_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
		UniqueCodexScreen codex = assertInstanceOf(UniqueCodexScreen.class, mc.f_91080_);
		// The first clickable label is the index entry for the first unique.
		ClickableLabelElement<?> entry = first(codex, ClickableLabelElement.class);
		assertEquals("- Vault Blade", entry.getText().getString());
		assertTrue(codex.m_6375_(entry.x() + 1, entry.y() + 1, 0));
		// Pages 0 and 1 are the index; the first unique's spread is page 2, the last.
		assertEquals(2, codex.getActivePage());
		GearModelPreviewElement<?> preview = first(codex, GearModelPreviewElement.class);
		codex.m_6305_(new PoseStack(), preview.x() + 1, preview.y() + 1, 0.0F);
		// The roll ranges of the blade's modifiers and tag groups at vault level 0.
		assertEquals(List.of("5% - 7% Damage Increase", "1% - 2% Lucky Hit Chance", "10% - 15% Third Attack Damage"),
				preview.getTooltip(preview.x() + 1, preview.y() + 1).stream().map(Component::getString).toList());
		// The navigation buttons sit at fixed offsets from the book's corner: previous at x + 26,
		// next at x + 246, both at y + 214.
		int navY = codex.getGuiSpatial().y() + 214, prevX = codex.getGuiSpatial().x() + 26, nextX = codex.getGuiSpatial().x() + 246;
		assertFalse(codex.m_6375_(nextX, navY, 0), "no page after the last");
		assertTrue(codex.m_6375_(prevX, navY, 0));
		assertEquals(1, codex.getActivePage());
		// Key 256 closes the codex.
		assertTrue(codex.m_7933_(256, 0, 0));
		assertNull(mc.f_91080_);
	}

	/**
	 * Returns the first element of the given type in the screen's element list, and throws if
	 * there is none.
	 */
	private static <T> T first(UniqueCodexScreen screen, Class<T> type) {
		return screen.getElements().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
	}
}
