/*
 * Runs three greed mobs in one server world shared by every test: a fiend that chases and strikes,
 * a pursuer that leaps and slams, and a knight whose hits stack armor shattering. start builds the
 * world and a 25 by 25 floor once. Each test calls reset first, so mobs, health and absorption
 * left by an earlier test do not skew its numbers. spawn puts a mob at a given x on the z 0.5
 * line, and tickUntil moves the server on one tick at a time until a condition holds, or fails the
 * test.
 */
package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.entity.greed.acid.AcidFiendEntity;
import selnenor.vault.entity.entity.greed.acid.AcidPursuerEntity;
import selnenor.vault.entity.entity.greed.death.DeathKnightEntity;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModEntities;

import java.util.function.BooleanSupplier;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib3.core.controller.AnimationController;

import standin.Host;

class GreedMobTest {
	static Host host;
	static ServerLevel level;
	static ServerPlayer player;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
		level = host.overworld();
		player = host.player();
		for (int x = -12; x <= 12; x++)
			for (int z = -12; z <= 12; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
	}

	static <T extends Mob> T spawn(net.minecraft.world.entity.EntityType<T> type, double x) {
		T mob = type.m_20615_(level);
		mob.m_6034_(x, 64, 0.5);
		level.m_7967_(mob);
		return mob;
	}

	/**
	 * The condition is checked before each tick, so nothing ticks when it already holds; the
	 * closing assertion fails the test once max ticks pass without it.
	 */
	static void tickUntil(BooleanSupplier done, int max) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) host.tick(1);
		assertTrue(done.getAsBoolean(), "condition not reached in " + max + " ticks");
	}

	static void reset() {
		// Removes every Mob in the level, including those spawned by earlier tests, so only the
		// current test's mob can reach the player; the player is not a Mob and stays.
		level.entities().stream().filter(e -> e instanceof Mob).forEach(e -> e.m_146870_());
		player.m_21153_(20.0F);
		player.m_21219_();
		player.m_7911_(0);
	}

	@Test
	void acidFiendChasesAndItsHitsPierceAbsorptionUntilTheNextTick() {
		reset();
		player.m_7911_(10.0F);
		AcidFiendEntity fiend = spawn(ModEntities.ACID_FIEND, 6.5);
		tickUntil(fiend::isAttacking, 200);
		// The fiend spawned at x 6.5 and the player is at the origin, so under 4.0 means it closed
		// more than 2.5 blocks before attacking.
		assertTrue(fiend.m_20185_() < 4.0, "walked toward the player");
		var renderer = EntityRenderers.create(ModEntities.ACID_FIEND);
		// One render call comes before the Attack controller is read; while the fiend attacks, its
		// first raw animation must be attack.
		renderer.m_7392_(fiend, 0, 0, null, null, 0);
		AnimationController<?> attack = fiend.getFactory().getOrCreateAnimationData(fiend.m_142049_()).getAnimationControllers().get("Attack");
		assertEquals("attack", attack.getCurrentAnimation().getRawAnimationList().get(0));

		tickUntil(() -> player.m_21223_() < 20.0F, 40);
		assertEquals(20.0F - 3.4F, player.m_21223_(), 1e-4); // 0.85 x 4 went past the 10 absorption
		// Straight after the hit the absorption reads 0, and one tick later it is back at 10, so
		// the piercing only lasts until the next tick.
		assertEquals(0.0F, player.m_6103_());
		host.tick(1);
		assertEquals(10.0F, player.m_6103_());
	}

	@Test
	void acidPursuerLeapsAndSlams() {
		reset();
		AcidPursuerEntity pursuer = spawn(ModEntities.ACID_PURSUER, 8.5);
		// The test treats attack state 2 as the landed slam: by then 5 damage is dealt, the effect
		// read below has amplifier 1, and the player is pushed toward negative x, away from a
		// pursuer that came from positive x.
		tickUntil(() -> pursuer.getAttackState() == 2, 200);
		assertEquals(20.0F - 5.0F, player.m_21223_(), 1e-4);
		MobEffectInstance slow = player.m_21124_(MobEffects.f_19597_);
		assertEquals(1, slow.m_19564_());
		assertTrue(player.m_20184_().f_82479_ < 0, "knocked away from the landing point");

		// Enraged below half health: 1.5 x damage.
		reset();
		AcidPursuerEntity enraged = spawn(ModEntities.ACID_PURSUER, 8.5);
		enraged.m_21153_(10.0F);
		tickUntil(() -> enraged.getAttackState() == 2, 200);
		// 5 damage times 1.5 gives the 7.5 checked here.
		assertEquals(20.0F - 7.5F, player.m_21223_(), 1e-4);
	}

	@Test
	void deathKnightHitsStackArmorShattering() {
		reset();
		DeathKnightEntity knight = spawn(ModEntities.DEATH_KNIGHT, 4.5);
		tickUntil(() -> player.m_21023_(ModEffects.ARMOR_SHATTERING), 200);
		// The first hit gives amplifier 0; a later hit raises it to 1 with about 600 ticks left,
		// give or take 2, while the knight is still alive.
		assertEquals(0, player.m_21124_(ModEffects.ARMOR_SHATTERING).m_19564_());
		tickUntil(() -> player.m_21124_(ModEffects.ARMOR_SHATTERING).m_19564_() == 1, 60);
		assertEquals(600, player.m_21124_(ModEffects.ARMOR_SHATTERING).m_19557_(), 2);
		assertTrue(knight.m_6084_());
	}
}
