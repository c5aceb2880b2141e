package selnenor.vault.item;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModItems;
import selnenor.vault.world.data.PlayerVaultStatsData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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
		meal.m_41784_().m_128405_("GreedXpBurger", 1234);
		assertEquals(UseAnim.EAT, meal.m_41720_().m_6164_(meal));
		List<Component> tooltip = new ArrayList<>();
		meal.m_41720_().m_7373_(meal, host.overworld(), tooltip, TooltipFlag.Default.NORMAL);
		assertEquals("Grants 1,234 Vault XP", tooltip.get(0).getString());

		var stats = PlayerVaultStatsData.get(host.overworld()).getVaultStats(player);
		int level = stats.getVaultLevel();
		int exp = stats.getExp();
		meal.m_41671_(host.overworld(), player);
		assertTrue(meal.m_41619_(), "eaten");
		assertEquals(level + 1, stats.getVaultLevel());
		assertEquals(exp + 234, stats.getExp());

		ItemStack plain = new ItemStack(ModItems.GREEDY_MEAL);
		plain.m_41671_(host.overworld(), player);
		assertEquals(exp + 234, stats.getExp(), "a meal without experience gives none");
	}
}
