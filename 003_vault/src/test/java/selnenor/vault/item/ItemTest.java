/*
 * Two item tests share one Host. In the first, the experience a greedy meal stores is shown in its
 * tooltip and added to the player's vault stats when the meal is eaten. In the second, a carried
 * magnet pulls item entities from a range that grows with magnet mastery levels sent over the
 * network.
 */
package selnenor.vault.item;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.config.skill.PrestigePowersConfig;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.PrestigePowerLevelMessage;
import selnenor.vault.world.data.PlayerVaultStatsData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class ItemTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void greedyMealGrantsItsVaultExperienceWhenEaten() {
		ServerPlayer player = host.player();
		ItemStack meal = new ItemStack(ModItems.GREEDY_MEAL);
		// 1234 is stored under GreedXpBurger, and the tooltip prints it with a thousands
		// separator.
		meal.m_41784_().m_128405_("GreedXpBurger", 1234);
		assertEquals(UseAnim.EAT, meal.m_41720_().m_6164_(meal));
		List<Component> tooltip = new ArrayList<>();
		meal.m_41720_().m_7373_(meal, host.overworld(), tooltip, TooltipFlag.Default.NORMAL);
		assertEquals("Grants 1,234 Vault XP", tooltip.get(0).getString());

		var stats = PlayerVaultStatsData.get(host.overworld()).getVaultStats(player);
		int level = stats.getVaultLevel();
		int exp = stats.getExp();
		// Eating adds 1234 experience: the level rises by one and 234 remain, so from this
		// starting point the level-up used 1000.
		meal.m_41671_(host.overworld(), player);
		assertTrue(meal.m_41619_(), "eaten");
		assertEquals(level + 1, stats.getVaultLevel());
		assertEquals(exp + 234, stats.getExp());

		ItemStack plain = new ItemStack(ModItems.GREEDY_MEAL);
		// A meal without the GreedXpBurger tag is still eaten but adds nothing.
		plain.m_41671_(host.overworld(), player);
		assertEquals(exp + 234, stats.getExp(), "a meal without experience gives none");
	}

	@Test
	void aCarriedMagnetPullsItemsFromWithinThePickupRangeItsMasteryRaised() {
		ServerPlayer player = host.player();
		player.m_150109_().m_36054_(new ItemStack(ModItems.MAGNET));
		// Two mastery levels are bought by sending the message twice, and each is handled on the
		// following tick.
		for (int tier = 0; tier < 2; tier++) {
			ModNetwork.CHANNEL.sendToServer(new PrestigePowerLevelMessage(PrestigePowersConfig.MAGNET_MASTERY, true));
			host.tick(1);
		}
		// At 8.5 blocks the item sits inside the 9-block range, and at 9.5 it sits just outside.
		ItemEntity near = new ItemEntity(host.overworld(), player.m_20185_() + 8.5, player.m_20186_(), player.m_20189_(), new ItemStack(ModItems.GREEDY_MEAL));
		ItemEntity far = new ItemEntity(host.overworld(), player.m_20185_() - 9.5, player.m_20186_(), player.m_20189_(), new ItemStack(ModItems.GREEDY_MEAL));
		host.overworld().m_7967_(near);
		host.overworld().m_7967_(far);
		// A single tick moves the near item onto the player, while the far one stays where it was.
		host.tick(1);
		assertEquals(player.m_20182_(), near.m_20182_(), "two tiers: 4 x 1.5 x 1.5 = 9 blocks");
		assertEquals(player.m_20185_() - 9.5, far.m_20185_(), 1e-6, "beyond 9 blocks");
	}
}
