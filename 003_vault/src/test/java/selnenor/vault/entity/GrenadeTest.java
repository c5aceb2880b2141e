/*
 * Tests the vault grenade: a thrown one flies along the thrower's facing, and when its fuse runs
 * out it hurts mobs close to it but leaves mobs farther off and players unharmed. Going by the
 * checks, the first float given to the constructor is the damage, since the near fiend loses 8,
 * and the last int is the fuse in ticks, since a fuse of 5 is gone after 5 ticks.
 */
package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.entity.VaultGrenade;
import selnenor.vault.entity.entity.greed.acid.AcidFiendEntity;
import selnenor.vault.init.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class GrenadeTest {
	@Test
	void thrownGrenadeFliesThenBlowsUpHurtingMobsButNotPlayers() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		for (int x = -6; x <= 12; x++)
			for (int z = -6; z <= 6; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());

		// Thrown the way the grenade ability throws it: it flies off along the player's facing.
		VaultGrenade thrown = new VaultGrenade(level, player, 8.0F, 3.0F, 40);
		thrown.m_37251_(player, 0.0F, -90.0F, 0.0F, 1.0F, 0.0F);
		level.m_7967_(thrown);
		host.tick(3);
		assertTrue(thrown.m_20185_() > 2.5, "flew toward +x: " + thrown);

		// The fiends chase the player: it stands far off while they are in the blast.
		player.m_6034_(2.0, 64.0, -60.0);
		AcidFiendEntity near = ModEntities.ACID_FIEND.m_20615_(level);
		near.m_6034_(2.5, 64, 0.5);
		AcidFiendEntity far = ModEntities.ACID_FIEND.m_20615_(level);
		far.m_6034_(9.5, 64, 0.5);
		level.m_7967_(near);
		level.m_7967_(far);
		VaultGrenade grenade = new VaultGrenade(level, player, 8.0F, 3.0F, 5);
		grenade.m_6034_(2.0, 64.5, 0.5);
		level.m_7967_(grenade);
		host.tick(5);
		assertTrue(grenade.m_146910_(), "fuse burnt out: exploded");
		// The near fiend stands half a block from the blast and loses exactly 8 of its 24; the far
		// one, 7.5 blocks off, keeps all 24.
		assertEquals(24.0F - 8.0F, near.m_21223_(), 1e-4);
		assertEquals(24.0F, far.m_21223_());
		near.m_146870_();
		far.m_146870_();
		// The player is brought right onto the blast point, so being unhurt cannot come from
		// distance.
		player.m_6034_(2.0, 64.0, 0.5);
		VaultGrenade atPlayer = new VaultGrenade(level, player, 8.0F, 3.0F, 1);
		atPlayer.m_6034_(2.0, 64.5, 0.5);
		level.m_7967_(atPlayer);
		// A fuse of 1 with 3 ticks gives the explosion room to happen before the checks.
		host.tick(3);
		assertTrue(atPlayer.m_146910_());
		assertEquals(20.0F, player.m_21223_(), "players are never hurt");
	}
}
