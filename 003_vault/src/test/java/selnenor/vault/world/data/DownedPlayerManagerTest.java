/*
 * Tests the downed state in a vault world: when a death event leads to it, what a downed player
 * can and cannot do, a revive by a teammate holding the use key, and bleeding out when nobody
 * helps. Each test adds a vault with a long TickClock to ServerVaults, lays a row of blocks in its
 * VirtualWorld and moves the players onto it. The gamerule vaultKnockedDown turns the state on.
 * The server, the DownedClientData view and the host's ticks are shared, and the tests reuse a
 * running Host.
 */
package selnenor.vault.world.data;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.FreshGameFolder;
import selnenor.vault.client.DownedClientData;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.init.ModConfigs;

import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(FreshGameFolder.class)
class DownedPlayerManagerTest {
	static Host host() {
		// Reuses the running Host if there is one, so both tests can run in either order on the
		// same server.
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void aTeammateRevivesTheDownedAndALoneDownedPlayerBleedsOut() {
		Host host = host();
		ServerPlayer rescuer = host.player();
		ServerPlayer mate = host.join("Mate", 2.5, 0.5);
		// A 100000-tick clock keeps the vault from finishing during the ticks this test runs.
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.OWNER, rescuer.m_142081_())
				.set(Vault.VERSION, Version.latest()).set(Vault.CLOCK, TickClock.of(100000)).set(Vault.LISTENERS, new Listeners()));
		VirtualWorld world = ServerVaults.getWorld(vault).orElseThrow();
		// Seven blocks at y 63, from x -2 to 4, give both players a floor to stand on at y 64.
		for (int x = -2; x <= 4; x++) world.m_46597_(new BlockPos(x, 63, 0), Blocks.f_50069_.m_49966_());
		rescuer.m_8999_(world, 0.5, 64, 0.5, 0, 0);
		mate.m_8999_(world, 2.5, 64, 0.5, 0, 0);
		// With the rule still off, the death event does not lead to the downed state.
		assertFalse(DownedPlayerManager.shouldEnterDownedState(mate, vault, new LivingDeathEvent(mate, DamageSource.f_19318_)), "rule off");

		host.command("gamerule vaultKnockedDown true");
		// Even with the rule on, damage of type f_19317_ still skips the downed state.
		assertFalse(DownedPlayerManager.shouldEnterDownedState(mate, vault, new LivingDeathEvent(mate, DamageSource.f_19317_)), "bypassing damage");
		// 100 damage would kill the player, but they stay alive at exactly 1 health in the
		// SLEEPING pose.
		mate.m_6469_(DamageSource.f_19318_, 100);
		assertTrue(DownedPlayerManager.isPlayerDowned(mate));
		assertTrue(mate.m_6084_());
		assertEquals(1.0F, mate.m_21223_());
		assertEquals(Pose.SLEEPING, mate.m_20089_());
		// The host's client belongs to the rescuer, so mate shows as a downed teammate while the
		// local player is not downed.
		assertTrue(DownedClientData.isDownedTeammate(mate.m_142081_()));
		assertFalse(DownedClientData.isLocalPlayerDowned());
		assertFalse(mate.m_6469_(DamageSource.f_19318_, 5), "a downed player takes no hits");
		mate.m_5634_(5);
		assertEquals(1.0F, mate.m_21223_(), "nor heals");

		// The rescuer's client holds the use key beside them: one attempt per tick until the channel is done.
		KeyMapping use = Minecraft.m_91087_().f_91066_.f_92095_;
		use.m_7249_(true);
		host.tick(31);
		// After 31 ticks, progress is expected to be near half the channel, within 0.02.
		assertEquals(0.5F, DownedClientData.getReviveProgress(mate.m_142081_()), 0.02F);
		// In total, 31 + (channel - 30) = channel + 1 ticks pass, one tick more than the channel,
		// so the revive completes before the key is released.
		host.tick(ModConfigs.DOWNED.getReviveChannelTicks() - 30);
		use.m_7249_(false);
		assertFalse(DownedPlayerManager.isPlayerDowned(mate));
		// Revived health is 20 times reviveHealthPercent; a config value of 0.5, for example,
		// gives 10.
		assertEquals(20 * ModConfigs.DOWNED.reviveHealthPercent, mate.m_21223_());
		assertNotEquals(Pose.SLEEPING, mate.m_20089_());
		assertFalse(DownedClientData.isDownedTeammate(mate.m_142081_()));

		// Now the rescuer goes down; nobody revives them and they bleed out after the configured time.
		rescuer.m_6469_(DamageSource.f_19318_, 100);
		assertTrue(DownedClientData.isLocalPlayerDowned());
		// For mode NORMAL with argument 0, the rescuer is still alive one tick short of the
		// bleed-out time. The next tick kills them and clears both the server flag and the local
		// downed flag.
		host.tick(ModConfigs.DOWNED.getBleedOutTicks("NORMAL", 0) - 1);
		assertTrue(rescuer.m_6084_());
		host.tick(1);
		assertFalse(rescuer.m_6084_());
		assertFalse(DownedPlayerManager.isPlayerDowned(rescuer));
		assertFalse(DownedClientData.isLocalPlayerDowned());
	}

	@Test
	void aPlayerDownedInMidAirLiesOnTheGroundAndStaysThere() {
		Host host = host();
		ServerPlayer faller = host.join("Faller", 20.5, 0.5), friend = host.join("Friend", 22.5, 0.5);
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.OWNER, friend.m_142081_())
				.set(Vault.VERSION, Version.latest()).set(Vault.CLOCK, TickClock.of(100000)).set(Vault.LISTENERS, new Listeners()));
		VirtualWorld world = ServerVaults.getWorld(vault).orElseThrow();
		for (int x = 20; x <= 22; x++) world.m_46597_(new BlockPos(x, 63, 0), Blocks.f_50069_.m_49966_());
		friend.m_8999_(world, 22.5, 64, 0.5, 0, 0);
		// The faller starts at y 70, six blocks above the floor, and two ticks after going down is
		// expected at y 64.
		faller.m_8999_(world, 20.5, 70, 0.5, 0, 0);
		host.command("gamerule vaultKnockedDown true");
		faller.m_6469_(DamageSource.f_19318_, 100);
		host.tick(2);
		// Turning the rule off again does not revive a player who is already downed.
		host.command("gamerule vaultKnockedDown false");
		assertTrue(DownedPlayerManager.isPlayerDowned(faller));
		assertEquals(64.0, faller.m_20186_(), "on the ground, not held up where the hit came");
	}
}
