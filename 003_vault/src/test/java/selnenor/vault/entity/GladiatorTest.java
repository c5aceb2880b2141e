package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.boss.SkeletonGladiatorEntity;
import selnenor.vault.entity.boss.attack.gladiator.FallingSkullEntity;
import selnenor.vault.init.ModEntities;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class GladiatorTest {
	static void tickUntil(Host host, BooleanSupplier done, int max) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) host.tick(1);
		assertTrue(done.getAsBoolean(), "condition not reached in " + max + " ticks");
	}

	@Test
	void spawnsLeapsAtKitersRetaliatesWithSkullsAndEnrages() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		// Wide enough that the boss strolling up to 10 blocks before it targets the player stays on it.
		for (int x = -4; x <= 31; x++)
			for (int z = -11; z <= 11; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
		SkeletonGladiatorEntity boss = ModEntities.SKELETON_GLADIATOR.m_20615_(level);
		boss.m_6034_(20.5, 64, 0.5);
		boss.m_21051_(Attributes.f_22281_).m_22100_(2.0); // keeps the player alive through the test
		level.m_7967_(boss);
		DamageSource hit = DamageSource.m_19344_(player);

		assertFalse(boss.m_6469_(hit, 10.0F), "invulnerable while the spawn animation runs");

		// 20 blocks away is kiting: the air strike lands it 2 blocks short of the player.
		tickUntil(host, () -> boss.getActiveAttackMove().filter("air_strike"::equals).isPresent(), 100);
		tickUntil(host, () -> boss.getActiveAttackMove().isEmpty(), 40);
		assertEquals(2.0, boss.m_20270_(player), 0.1);
		assertEquals(20.0F - 2.0F * 1.2F, player.m_21223_(), 1e-3);

		// 80 damage (over 15% of 500) within the window: retaliation throws skulls onto the player.
		tickUntil(host, () -> boss.f_19797_ > 40, 40);
		boss.m_6034_(8.5, 64, 0.5); // out of strike reach, in skull range
		player.m_21153_(20.0F);
		assertTrue(boss.m_6469_(hit, 80.0F));
		tickUntil(host, () -> boss.getActiveAttackMove().filter("skull_throw"::equals).isPresent(), 40);
		tickUntil(host, () -> !level.m_45976_(FallingSkullEntity.class, player.m_142469_().m_82400_(12)).isEmpty(), 20);
		tickUntil(host, () -> player.m_21223_() < 20.0F, 30);
		assertEquals(20.0F - 2.0F * 2.0F * 0.5F, player.m_21223_(), 1e-3);

		// At half health it roars for 40 ticks (untouchable), then rages.
		boss.m_21153_(240.0F);
		host.tick(1);
		assertFalse(boss.m_6469_(hit, 10.0F), "the roar shrugs hits off");
		host.tick(40);
		assertTrue(boss.isEnraged());
		assertEquals(0.35, boss.m_21051_(Attributes.f_22279_).m_22115_());
		assertEquals(20.0, boss.m_21051_(Attributes.f_22281_).m_22115_());
		assertEquals(0.7F, boss.getAttackSpeedMultiplier());
	}
}
