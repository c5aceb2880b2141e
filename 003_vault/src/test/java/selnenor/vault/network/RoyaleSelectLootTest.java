/*
 * Puts the player into a vault whose only objective is a Royale one, sends the loot-pick message
 * from the client, and checks that the server stores the picked stacks under the player's UUID in
 * that objective's rewards. The order and counts of the stacks are checked too. The objective is
 * held in a static field so the test reads rewards from the same instance the vault holds.
 */
package selnenor.vault.network;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.VaultRoyaleObjective;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundRoyaleSelectLootMessage;
import selnenor.vault.world.data.ServerVaults;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** A Royale player's pick goes through the buffer to the server, which keeps it as their rewards. */
class RoyaleSelectLootTest {
	static Host host;
	static ServerPlayer player;
	/**
	 * The exact objective added to the vault in setup; the test reads its REWARDS map directly.
	 */
	static VaultRoyaleObjective royale = new VaultRoyaleObjective();

	@BeforeAll
	static void enterRoyaleVault() {
		host = Host.start("selnenor.vault.VaultMod");
		player = host.player();
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest())
				.set(Vault.LISTENERS, new Listeners()).set(Vault.OBJECTIVES, new Objectives().add(royale)));
		// The player is first registered as a listener of the vault, then teleported into its
		// world; one tick lets the move take effect before the vault is checked as a Royale vault.
		vault.get(Vault.LISTENERS).add(ServerVaults.getWorld(vault).orElseThrow(), vault, new Listener().set(Listener.ID, player.m_142081_()));
		player.m_8999_(ServerVaults.getWorld(vault).orElseThrow(), 0.5, 64, 0.5, 0, 0);
		host.tick(1);
		assertTrue(VaultUtils.isAnyRoyale(vault));
	}

	@Test
	void thePickedLootBecomesThePlayersRewards() {
		// Two stacks, a vanilla item with count 2 and a boss rune, so the check can see that order
		// and count are kept; the tick after sending lets the server handle the message.
		ModNetwork.CHANNEL.sendToServer(new ServerboundRoyaleSelectLootMessage(List.of(new ItemStack(Items.f_42415_, 2), new ItemStack(ModItems.BOSS_RUNE))));
		host.tick(1);
		List<ItemStack> rewards = royale.get(VaultRoyaleObjective.REWARDS).get(player.m_142081_());
		assertEquals(2, rewards.size());
		assertTrue(rewards.get(0).m_150930_(Items.f_42415_) && rewards.get(0).m_41613_() == 2);
		assertTrue(rewards.get(1).m_150930_(ModItems.BOSS_RUNE));
	}
}
