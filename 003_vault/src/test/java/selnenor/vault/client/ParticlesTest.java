/*
 * Spawns each of the mod's particle types through the client level and checks the particle kind,
 * lifetime, size and light that its provider produces, all read from the live particle list while
 * ticks remove expired particles. It then checks that reward progress dots are spawned only for a
 * point ahead of the player and retire on their own, and that a seeded burst of elixir orbs draws
 * its value as text when the numbers option is on.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.particles.ArcaneParticle;
import selnenor.vault.client.particles.ElixirOrbParticle;
import selnenor.vault.client.particles.GreedFlameParticle;
import selnenor.vault.client.particles.LightningOrbParticle;
import selnenor.vault.client.particles.RewardProgressParticle;
import selnenor.vault.init.ModOptions;
import selnenor.vault.init.ModParticles;

import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

class ParticlesTest {
	@Test
	void providersMakeTheModsParticlesAndRewardDotsFlyToTheTop() {
		Host host = Host.start("selnenor.vault.VaultMod");
		Minecraft mc = Minecraft.m_91087_();
		mc.f_91073_.m_7106_(ModParticles.ARCANE_RAIL.get(), 0, 65, 0, 0, 0, 0);
		mc.f_91073_.m_7106_(ModParticles.ARCANE.get(), 0, 65, 0, 0, 0, 0);
		mc.f_91073_.m_7106_(ModParticles.LIGHTNING_ORB.get(), 0, 65, 0, 0, 0, 0);
		mc.f_91073_.m_7106_(ModParticles.GREED_FLAME.get(), 0, 65, 0, 0, 0.02, 0);
		// The list is read live: later ticks shrink it in place, so this one reference is checked
		// again after each tick.
		List<Particle> live = mc.f_91061_.particles();
		assertInstanceOf(ArcaneParticle.class, live.get(0));
		assertEquals(14, live.get(0).m_107273_()); // rail arcane lives 14 ticks, plain arcane 5
		assertEquals(5, live.get(1).m_107273_());
		assertInstanceOf(LightningOrbParticle.class, live.get(2));
		assertEquals(14, live.get(2).m_107273_());
		GreedFlameParticle flame = (GreedFlameParticle) live.get(3);
		// The flame's lifetime and size are random within fixed ranges, 10 to 15 ticks and 0.08 to
		// 0.1, so only the bounds are asserted.
		assertTrue(flame.m_107273_() >= 10 && flame.m_107273_() <= 15);
		float size = flame.m_5902_(0);
		assertTrue(size >= 0.08F && size <= 0.1F);
		assertEquals(240 | 240 << 16, flame.m_6355_(0)); // block light capped at 240
		host.tick(6);
		// After 6 ticks only the 5-tick arcane has expired; the 14-tick particles and the flame,
		// which lives at least 10 ticks, remain.
		assertEquals(3, live.size()); // the plain arcane is gone after 5 ticks
		host.tick(12);
		// 6 + 12 = 18 ticks in total exceed the longest lifetime, 15, so every particle has
		// expired.
		assertTrue(live.isEmpty());

		// Reward dots: a point behind the player spawns none, one ahead spawns dots that retire.
		RewardProgressParticle.spawn(new Vec3(0.5, 65.6, -5.5), 4);
		assertFalse(RewardProgressParticle.hasActiveParticles());
		RewardProgressParticle.spawn(new Vec3(0.5, 65.6, 5.5), 4);
		assertTrue(RewardProgressParticle.hasActiveParticles());
		host.tick(20);
		// The dots are still flying after 20 ticks and have all retired by tick 50.
		assertTrue(RewardProgressParticle.hasActiveParticles());
		host.tick(30);
		assertFalse(RewardProgressParticle.hasActiveParticles());

		// Elixir orbs: a seeded burst, shown as their value when the option asks for numbers.
		ElixirOrbParticle.spawn(mc.f_91073_, 0.5, 70, 0.5, -3, 10, 4, 42L);
		assertEquals(4, live.size());
		ModOptions.ELIXIR_ORB_NUMBERS.setValue(true);
		mc.f_91062_.beginFrame();
		// Rendering the first orb with the option on draws its value, -3, as text.
		live.get(0).m_5744_(new BufferBuilder(), mc.f_91063_.m_109153_(), 0.0F);
		assertEquals(List.of("-3"), mc.f_91062_.drawn());
		// The option is turned off again because options persist between runs.
		ModOptions.ELIXIR_ORB_NUMBERS.setValue(false);
		host.tick(12);
		// Twelve more ticks remove all four orbs.
		assertTrue(live.isEmpty());
	}
}
