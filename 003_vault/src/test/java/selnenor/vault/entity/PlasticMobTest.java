/*
 * Tests two plastic mobs in a shared world with a floor from x -10 to 20: a lit creeper whose
 * blast damage falls off with distance and breaks no blocks, and a horde that shoots bolts at the
 * player. spawn places an entity that is already created at a given x and z, one block above the
 * floor.
 */
package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.entity.GreedTraderEntity;
import selnenor.vault.entity.entity.plastic.PlasticBoltEntity;
import selnenor.vault.entity.entity.plastic.PlasticCreeperEntity;
import selnenor.vault.entity.entity.plastic.PlasticHordeEntity;
import selnenor.vault.init.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class PlasticMobTest {
	static Host host;
	static ServerLevel level;
	static ServerPlayer player;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
		level = host.overworld();
		player = host.player();
		for (int x = -10; x <= 20; x++)
			for (int z = -6; z <= 6; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
	}

	static <T extends Entity> T spawn(T entity, double x, double z) {
		entity.m_6034_(x, 64, z);
		level.m_7967_(entity);
		return entity;
	}

	@Test
	void litPlasticCreeperHurtsByDistanceWithoutBreakingBlocks() {
		// The player stands 60 blocks off in z, outside the blast.
		player.m_6034_(0.5, 64, -60.5);
		// Index 1 of the creeper list is the tier 2 creeper.
		PlasticCreeperEntity creeper = spawn(ModEntities.PLASTIC_CREEPERS.get(1).m_20615_(level), 0.5, 0.5);
		assertEquals(2, creeper.getTier());
		GreedTraderEntity near = spawn(ModEntities.GREED_TRADER.m_20615_(level), 3.5, 0.5);
		GreedTraderEntity far = spawn(ModEntities.GREED_TRADER.m_20615_(level), 7.5, 0.5);
		creeper.m_32312_();
		// The creeper must still be alive after 29 ticks and gone on the 30th.
		host.tick(29);
		assertTrue(creeper.m_6084_());
		host.tick(1);
		assertTrue(creeper.m_146910_(), "blew up when the fuse ran out");
		// The near trader is 3 blocks off: 10 falling over 6 blocks gives 10 x (1 - 3/6) = 5.
		assertEquals(20.0F - 5.0F, near.m_21223_(), 1e-4, "10 damage falling off over 6 blocks");
		// The far trader is 7 blocks off, past the 6 blocks, so it keeps full health.
		assertEquals(20.0F, far.m_21223_());
		// The floor block right under the creeper is still there.
		assertFalse(level.m_8055_(new BlockPos(0, 63, 0)).m_60795_(), "no block broken");
		near.m_146870_();
		far.m_146870_();
	}

	@Test
	void plasticHordeShootsBoltsAtThePlayer() {
		player.m_6034_(8.5, 64, 0.5);
		player.m_21153_(20.0F);
		PlasticHordeEntity horde = spawn(ModEntities.PLASTIC_HORDE.m_20615_(level), -2.5, 0.5);
		boolean shot = false;
		// Ticks until the player is hit, for at most 120 ticks; whether a bolt was seen is
		// recorded each tick, because the bolt that lands may be gone by the time the loop ends.
		for (int i = 0; i < 120 && player.m_21223_() >= 20.0F; i++) {
			host.tick(1);
			shot |= !level.m_6443_(PlasticBoltEntity.class, new AABB(-20, 50, -20, 30, 80, 20), b -> true).isEmpty();
		}
		assertTrue(shot, "a bolt flew");
		// The hit takes 4 from 20.
		assertEquals(16.0F, player.m_21223_(), 1e-4, "hit for the horde's attack damage");
		horde.m_146870_();
	}
}
