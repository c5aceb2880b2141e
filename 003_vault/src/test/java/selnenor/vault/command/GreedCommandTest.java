/*
 * Runs the greed command from the console and as the player, then checks its replies against the
 * state stored in PlayerGreedTreeData and PlayerGreedTraderData. The steps build on each other:
 * the tier and reputation set early feed the later reputation sums, and the permission level
 * raised partway through lets the player run add_trade. The order of the commands therefore
 * matters.
 */
package selnenor.vault.command;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.greed.GreedTree;
import selnenor.vault.world.data.PlayerGreedTraderData;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Host;

class GreedCommandTest {
	@Test
	void greedCommandReadsAndEditsThePlayersGreedData() throws Exception {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		PlayerGreedTreeData data = PlayerGreedTreeData.get(host.overworld());

		// Run by the player before any permission is granted, the reply has no tier line, so the
		// command was refused.
		assertFalse(host.commandAs(player, "greed info Player").contains("Greed Tier"), "a non-op cannot run it");
		// A fresh player reads all zeros, including 0/0 nodes.
		assertEquals("Player - Greed Tier: 0, Reputation: 0, Unlocked Nodes: 0/0", host.command("greed info Player"));
		assertTrue(host.command("greed info Nobody").contains("No player was found"));

		host.command("greed set_tier Player 2");
		host.command("greed set_reputation Player 3");
		assertEquals(2, data.getGreedTier(player));
		assertEquals(3, data.getGreedReputation(player));

		// add_trade: the op's held item joins the tier 2 pool and the trader config file.
		player.setPermissionLevel(2);
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42415_, 4));
		// The held stack joins the tier 2 pool with 7 as the extra argument, and the trader JSON
		// file written afterwards must name the held item.
		assertTrue(host.commandAs(player, "greed add_trade 2 7").startsWith("Added"));
		String config = Files.readString(Path.of("config/the_vault/greed/greed_trader.json"));
		assertTrue(config.contains("\"minecraft:diamond\""));
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// With an empty hand the command only replies with this message.
		assertEquals("You must be holding an item to add as a trade entry.", host.commandAs(player, "greed add_trade 2"));

		// Quests: reset draws new ones; completing an accepted one pays its reputation.
		host.command("greed reset_quests Player");
		GreedTree tree = data.getGreedTree(player);
		assertFalse(tree.getQuestSlots().isEmpty());
		data.acceptQuest(player, 0);
		// The reward is read after the quest is accepted and before it is completed, so the rise
		// can be checked as 3 + reward.
		int reward = tree.getQuestSlots().get(0).getRolledReputationReward();
		host.command("greed complete_quest Player 0");
		assertEquals(3 + reward, data.getGreedReputation(player));

		// A counted reroll costs reputation (1 for the first reset, 2 for the next), refused without enough.
		PlayerGreedTraderData trader = PlayerGreedTraderData.get(host.overworld());
		host.command("greed reroll_shop Player true");
		// The first counted reroll costs 1, taking 3 + reward down to 2 + reward, and the next
		// reset's cost becomes 2.
		assertEquals(2 + reward, data.getGreedReputation(player));
		assertEquals(2, trader.getResetCost(player.m_142081_()));
		host.command("greed set_reputation Player 1");
		// At reputation 1, below the cost of 2, the reroll is refused.
		assertTrue(host.command("greed reroll_shop Player true").contains("does not have enough reputation"));

		// Nodes: remove one leaf at a time, or reset them all; unknown nodes are refused.
		data.unlockNode(player, "greed_root");
		data.unlockNode(player, "xp_gain_1");
		data.unlockNode(player, "imbuement_1");
		// xp_gain_1 is refused while a node unlocked under it remains, and an id that was never
		// unlocked is refused too. imbuement_1 has no unlocked children, so it is removed.
		assertTrue(host.command("greed remove_node Player xp_gain_1").contains("has unlocked children"));
		assertTrue(host.command("greed remove_node Player no_such_node").contains("is not unlocked"));
		assertTrue(host.command("greed remove_node Player imbuement_1").startsWith("Removed"));
		assertEquals("Reset 1 greed node(s) for Player", host.command("greed reset_nodes Player"));
	}
}
