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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** A Royale player picks from the loot offered to them; the pick goes to the server, which gives it once. */
class RoyaleSelectLootTest {
	static Host host;
	static ServerPlayer player;
	static VaultRoyaleObjective royale = new VaultRoyaleObjective();

	@BeforeAll
	static void enterRoyaleVault() {
		host = Host.start("selnenor.vault.VaultMod");
		player = host.player();
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest())
				.set(Vault.LISTENERS, new Listeners()).set(Vault.OBJECTIVES, new Objectives().add(royale)));
		vault.get(Vault.LISTENERS).add(ServerVaults.getWorld(vault).orElseThrow(), vault, new Listener().set(Listener.ID, player.m_142081_()));
		player.m_8999_(ServerVaults.getWorld(vault).orElseThrow(), 0.5, 64, 0.5, 0, 0);
		host.tick(1);
		assertTrue(VaultUtils.isAnyRoyale(vault));
	}

	static void offer() {
		VaultRoyaleObjective.StackList offer = new VaultRoyaleObjective.StackList();
		offer.add(new ItemStack(Items.f_42415_, 2));
		offer.add(new ItemStack(ModItems.BOSS_RUNE));
		royale.get(VaultRoyaleObjective.OFFERS).put(player.m_142081_(), offer);
	}

	static int pick(ItemStack... loot) {
		ModNetwork.CHANNEL.sendToServer(new ServerboundRoyaleSelectLootMessage(List.of(loot)));
		host.tick(1);
		return count(Items.f_42415_) + count(Items.f_42417_) + count(ModItems.BOSS_RUNE);
	}

	static int count(Item item) {
		return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
	}

	@Test
	void thePickedLootIsGivenOnce() {
		offer();
		int before = pick();
		assertEquals(before + 2, pick(new ItemStack(Items.f_42415_, 2)));
		assertEquals(before + 2, pick(new ItemStack(ModItems.BOSS_RUNE)), "the offer is closed after one pick");
	}

	@Test
	void aPickTheOfferDoesNotAllowIsRefused() {
		offer();
		int before = pick();
		assertEquals(before, pick(new ItemStack(Items.f_42417_)), "not offered");
		assertEquals(before, pick(new ItemStack(Items.f_42415_, 3)), "more than offered");
		assertEquals(before, pick(new ItemStack(Items.f_42415_), new ItemStack(ModItems.BOSS_RUNE)), "more stacks than picks");
		assertTrue(royale.get(VaultRoyaleObjective.OFFERS).containsKey(player.m_142081_()), "still open");
	}
}
