package selnenor.vault.skill;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModAbilities;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.mana.Mana;
import selnenor.vault.mana.ManaAction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class AbilityCastTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void manaBarrierWallsThePlayerInForItsDurationThenCoolsDown() {
		ServerPlayer player = host.player();
		ServerLevel level = host.overworld();
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		BlockPos wall = player.m_142538_().m_142082_(3, 0, 0);
		assertFalse(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "not learned: nothing");

		Abilities.learn(player, ModAbilities.MANA_BARRIER_BASE);
		Mana.set(player, 20.0F);
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		assertFalse(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "20 mana is short of 30");

		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		assertTrue(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER));
		assertTrue(level.m_8055_(player.m_142538_().m_142082_(3, 3, -3)).m_60713_(ModBlocks.MANA_BARRIER), "corner of the shell");
		assertFalse(level.m_8055_(player.m_142538_().m_142082_(2, 0, 0)).m_60713_(ModBlocks.MANA_BARRIER), "hollow inside");
		assertEquals(70.0F, Mana.get(player), 0.5F);
		assertEquals(600, Abilities.castable(player, ModAbilities.MANA_BARRIER).getCooldown().orElseThrow().getMaxTicks());

		host.tick(200);
		assertFalse(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "removed after 200 ticks");
		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		assertFalse(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "on cooldown");
		host.tick(600);
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		assertTrue(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "cooldown over");
	}
}
