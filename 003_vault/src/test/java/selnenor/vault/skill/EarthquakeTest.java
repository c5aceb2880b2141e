/*
 * Casts earthquake from a shared host and checks the base form and the tremor specialization. The
 * base form hurts and throws creepers within its radius and shocks a second time 20 ticks later.
 * After the tremor is selected and learned, it stuns a creeper close by.
 */
package selnenor.vault.skill;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModAbilities;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.world.data.PlayerAbilitiesData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class EarthquakeTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void earthquakeShocksTwiceAndItsTremorFormStuns() {
		ServerPlayer player = host.player();
		// The creepers stand at 2.5 and 7.5 blocks ahead, inside and outside the radius.
		Creeper inside = Abilities.mob(host, 2.5), outside = Abilities.mob(host, 7.5);
		Abilities.learn(player, ModAbilities.EARTHQUAKE_BASE);
		Abilities.tap(host, ModAbilities.EARTHQUAKE);
		float afterFirst = inside.m_21223_();
		assertTrue(afterFirst < 20.0F, "attack damage 2 less the falloff at 2 of 5 blocks");
		assertEquals(20.0F, outside.m_21223_(), "beyond the radius");
		assertTrue(inside.m_20184_().f_82481_ > 0.0, "thrown away from the centre");
		// The thrown creeper is stopped and put back at 2.5 blocks, so the second shock meets it
		// at the same distance.
		inside.m_20256_(Vec3.f_82478_);
		inside.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 2.5);
		host.tick(20);
		assertTrue(inside.m_21223_() < afterFirst, "the second shock 20 ticks later");
		assertEquals(300, Abilities.castable(player, ModAbilities.EARTHQUAKE).getCooldown().orElseThrow().getMaxTicks());

		SpecializedSkill earthquake = (SpecializedSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.EARTHQUAKE).orElseThrow();
		// The tremor is selected before its tier is learned, so the next tap casts the tremor.
		earthquake.specialize(ModAbilities.EARTHQUAKE_TREMOR);
		Abilities.learn(player, ModAbilities.EARTHQUAKE_TREMOR);
		// A new creeper at 1.5 blocks is well within range.
		Creeper near = Abilities.mob(host, 1.5);
		Abilities.tap(host, ModAbilities.EARTHQUAKE);
		assertTrue(near.m_21023_(MobEffects.f_19597_), "a tremor with stun chance 1 stuns");
		// The creeper at 7.5 blocks is out of reach and is not stunned.
		assertFalse(outside.m_21023_(MobEffects.f_19597_));
	}
}
