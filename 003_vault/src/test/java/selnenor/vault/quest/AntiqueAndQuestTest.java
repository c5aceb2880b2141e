/*
 * Checks two behaviours in one freshly started world. The first is an antique drop condition read
 * from JSON: it passes only when the context's player holds a listed item, and it writes back the
 * same JSON. The second is a quest that completes once enough prestige points are spent, with that
 * completion reaching the client-side quest state. The stats object comes from the overworld's
 * saved data, so the quest check reads the same object the test changes.
 */
package selnenor.vault.quest;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import selnenor.vault.antique.condition.AntiqueConditionPlayerHasItem;
import selnenor.vault.antique.condition.DropConditionContext;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.quest.client.ClientQuestState;
import selnenor.vault.skill.PlayerVaultStats;
import selnenor.vault.world.data.PlayerVaultStatsData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Host;

class AntiqueAndQuestTest {
	@Test
	void antiqueConditionChecksTheInventoryAndQuestProgressReachesTheClient() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();

		AntiqueConditionPlayerHasItem condition = new AntiqueConditionPlayerHasItem();
		condition.deserialize(null, JsonParser.parseString("{\"item\":[\"minecraft:stick\"]}").getAsJsonObject());
		// The player's inventory does not hold the item yet, so the condition fails.
		assertFalse(condition.test(new DropConditionContext(player)));
		// Putting the item into inventory slot 0 is enough for the next check to pass.
		player.m_150109_().f_35976_.set(0, new ItemStack(Items.f_42398_));
		assertTrue(condition.test(new DropConditionContext(player)));
		// A context built with a null player is refused rather than throwing.
		assertFalse(condition.test(new DropConditionContext(null)), "no player, no drop");
		assertEquals("{\"item\":[\"minecraft:stick\"]}", condition.serialize(null).toString());

		// The default quest list asks for 5 spent prestige points, checked every 100 player ticks.
		PlayerVaultStats stats = PlayerVaultStatsData.get(host.overworld()).getVaultStats(player);
		stats.setPrestigePoints(5);
		// 4 of the 5 points are spent, so the check that runs within the next 100 ticks still
		// finds the quest open.
		stats.spendPrestigePoints(4);
		host.tick(100);
		assertFalse(ClientQuestState.INSTANCE.getState().isCompleted("spend_prestige_5"));
		// Spending the fifth point reaches 5, and the next 100 ticks cover a check that completes
		// the quest and syncs it.
		stats.spendPrestigePoints(1);
		host.tick(100);
		assertTrue(ClientQuestState.INSTANCE.getState().isCompleted("spend_prestige_5"));
		// The client holds the very config instance the server side loaded.
		assertSame(ModConfigs.QUESTS, ClientQuestState.INSTANCE.getConfig());
		assertEquals(1, stats.getVaultLevel(), "the quest reward of 1000 vault experience gives a level");
	}
}
