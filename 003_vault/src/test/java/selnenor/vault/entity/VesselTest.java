/*
 * Drives one Vessel boss through a whole fight on a stone floor in the overworld and checks each
 * phase in turn. It starts dormant and untouchable, then wakes and targets the player, with its
 * fight clock starting at that moment. It punishes a distant player, scales its damage and speed
 * with fight time, casts a lightning storm and refuses to die. Each phase builds on the state the
 * previous one left, so the steps cannot be reordered.
 */
package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.boss.TheVesselEntity;
import selnenor.vault.entity.renderer.TheVesselRenderer;
import selnenor.vault.init.ModEntities;
import selnenor.vault.skill.ability.effect.spi.AbstractSmiteAbility;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.Host;

class VesselTest {
	@Test
	void vesselSleepsWakesCastsGrowsWithTimeAndCannotDie() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		// Lays a 61 by 21 floor at height 63 (x from -30 to 30, z from -10 to 10), so the player
		// and the Vessel, placed 20 blocks apart at height 64, both stand on it.
		for (int x = -30; x <= 30; x++)
			for (int z = -10; z <= 10; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
		player.m_7911_(1000.0F);
		player.m_6034_(0.5, 64, 0.5);

		// Placed the way the greed trial places it: dormant until the gate is crossed.
		TheVesselEntity vessel = new TheVesselEntity(ModEntities.THE_VESSEL, level);
		vessel.m_6034_(20.5, 64, 0.5);
		vessel.setDormant(true);
		level.m_7967_(vessel);
		assertTrue(EntityRenderers.create(ModEntities.THE_VESSEL) instanceof TheVesselRenderer);
		// Ticking while dormant must advance neither the fight clock nor the position, and a
		// player hit on the dormant Vessel must return false.
		host.tick(20);
		assertEquals(0, vessel.getFightElapsedTicks(), "time stands still while dormant");
		assertEquals(20.5, vessel.m_20185_(), 1e-6);
		assertFalse(vessel.m_6469_(DamageSource.m_19344_(player), 10.0F));

		vessel.setDormant(false);
		int awake = 0;
		// Ticks one at a time, up to 100, until the Vessel has a target; the number of ticks taken
		// must equal the fight clock, so the clock starts on waking and not on spawning.
		for (; awake < 100 && vessel.m_5448_() == null; awake++) host.tick(1);
		assertEquals(player, vessel.m_5448_(), "awake, it hunts the player");
		assertEquals(awake, vessel.getFightElapsedTicks());

		// A runner is punished: the Vessel appears in front of them, roots them and strikes.
		player.m_6034_(-20.5, 64, 0.5);
		// The forced spell must succeed and bring the Vessel within 3 blocks of the player,
		// although they stand 41 blocks apart (x -20.5 against 20.5).
		assertTrue(vessel.forceSpellRunawayPunish());
		assertTrue(vessel.m_20270_(player) < 3.0F, "appeared before the player");
		host.tick(20);
		// The strike is 20 scaled by the current damage multiplier, taken from the 1000 set at the
		// start; a multiplier of 1.0 would leave 980.
		assertEquals(1000.0F - 20.0F * vessel.getDamageMultiplier(), player.m_6103_(), 0.01F, "struck (the absorption takes it)");

		// Five minutes in, its hits count 1.2^5 times and it runs faster.
		double speed = vessel.m_21133_(Attributes.f_22279_);
		// Moves the clock to exactly 6000 ticks, which is five minutes at 20 ticks a second; 1.2
		// to the power 5 is 2.48832.
		vessel.addFightTicks(6000 - vessel.getFightElapsedTicks());
		assertEquals(2.48832F, vessel.getDamageMultiplier(), 1e-4F);
		assertTrue(vessel.m_21133_(Attributes.f_22279_) > speed);
		player.m_7911_(1000.0F);
		host.tick(20);
		assertTrue(vessel.forceSpellLightningStorm());
		host.tick(15);
		assertFalse(level.m_6443_(AbstractSmiteAbility.SmiteBolt.class, new AABB(player.m_142538_()).m_82400_(1.0), b -> true).isEmpty(), "a bolt fell on the player");
		// The bound uses 2.48 rather than 2.48832, so the storm has to take at least 10 scaled
		// damage, about 24.8 here, from the refilled 1000.
		assertTrue(player.m_6103_() <= 1000.0F - 10.0F * 2.48F, "struck by the storm: " + player.m_6103_());

		// It cannot die: player hits leave it at 1 health, a kill only resets it, other harm is ignored.
		assertFalse(vessel.m_6469_(DamageSource.f_19319_, 1.0E9F));
		// Repeats the player hit and clears the hurt cooldown each time, so every hit counts,
		// until health is 1 or 20 tries have passed; even 1.0E9 damage must leave exactly 1.
		for (int i = 0; i < 20 && vessel.m_21223_() > 1.0F; i++) {
			vessel.f_19802_ = 0; // past the hurt cooldown
			vessel.m_6469_(DamageSource.m_19344_(player), 1.0E9F);
		}
		assertEquals(1.0F, vessel.m_21223_());
		// After m_6074_ the Vessel must still report m_6084_ as true, both at once and after a
		// tick.
		vessel.m_6074_();
		assertTrue(vessel.m_6084_());
		host.tick(1);
		assertTrue(vessel.m_6084_());
	}
}
