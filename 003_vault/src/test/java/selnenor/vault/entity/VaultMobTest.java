/*
 * Tests several vault mobs in one world shared by every test: a treasure goblin that flees after a
 * set time once hit, a gloom zombie and the tiered plastic tanks, and a knight whose armour type
 * survives saving and which attacks the player. Damage checks start the player at 20 health and
 * tick until the first hit, with a cap of 200 ticks.
 */
package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.boss.KnightEntity;
import selnenor.vault.entity.entity.TreasureGoblinEntity;
import selnenor.vault.entity.entity.gloom.GrimwickEntity;
import selnenor.vault.entity.entity.plastic.PlasticTankEntity;
import selnenor.vault.init.ModEntities;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class VaultMobTest {
	static Host host;
	static ServerLevel level;
	static ServerPlayer player;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
		level = host.overworld();
		player = host.player();
		// Wide enough that a mob strolling up to 10 blocks before it targets the player stays on it.
		for (int x = -16; x <= 16; x++)
			for (int z = -16; z <= 16; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
	}

	@Test
	void treasureGoblinGlowsAfterTheFirstHitAndEscapes() {
		TreasureGoblinEntity goblin = ModEntities.TREASURE_GOBLIN.m_20615_(level);
		goblin.m_6034_(3.5, 64, 0.5);
		level.m_7967_(goblin);
		// The first hit gives the goblin an effect lasting 200 ticks.
		assertTrue(goblin.m_6469_(DamageSource.m_19344_(player), 1.0F));
		assertEquals(200, goblin.m_21124_(MobEffects.f_19619_).m_19557_());
		// Still alive after 200 ticks, it is removed on the next tick, and the last message the
		// player got carries the escape key.
		host.tick(200);
		assertTrue(goblin.m_6084_());
		host.tick(1);
		assertTrue(goblin.m_146910_(), "escaped on the 201st tick");
		assertEquals("message.the_vault.goblin_escaped", ((TranslatableComponent) player.messages().get(player.messages().size() - 1)).m_131328_());
	}

	@Test
	void gloomAndPlasticZombies() {
		GrimwickEntity grimwick = ModEntities.GRIMWICK.m_20615_(level);
		// Setting the baby flag has no effect on this mob.
		grimwick.m_6863_(true);
		assertFalse(grimwick.m_6162_(), "never a baby");
		// A 30 block fall returns false.
		assertFalse(grimwick.m_142535_(30.0F, 1.0F, DamageSource.f_19318_), "no fall damage");
		assertNotNull(EntityRenderers.create(ModEntities.GRIMWICK));

		for (int tier = 1; tier <= 3; tier++) {
			// Each list index holds the tank one tier above it.
			PlasticTankEntity tank = ModEntities.PLASTIC_TANKS.get(tier - 1).m_20615_(level);
			assertEquals(tier, tank.getTier());
		}

		// A zombie of the vault walks to the player and hits it.
		player.m_21153_(20.0F);
		grimwick.m_6034_(-5.5, 64, 0.5);
		level.m_7967_(grimwick);
		for (int i = 0; i < 200 && player.m_21223_() >= 20.0F; i++) host.tick(1);
		// The grimwick starts 6 blocks from the player and its first hit takes 3.
		assertEquals(17.0F, player.m_21223_(), 1e-4);
	}

	@Test
	void phaseKnightKeepsItsArmourAndHuntsThePlayer() {
		KnightEntity knight = new KnightEntity(ModEntities.KNIGHT, level);
		// Setting 6 gives back 2, and a tag round trip keeps it.
		knight.setKnightType(6);
		assertEquals(2, knight.getKnightType(), "one of four armours");
		KnightEntity loaded = ModEntities.KNIGHT.m_20615_(level);
		loaded.m_20258_(knight.m_20240_(new net.minecraft.nbt.CompoundTag()));
		assertEquals(2, loaded.getKnightType());

		player.m_6034_(0.5, 64, 0.5);
		player.m_21153_(20.0F);
		knight.m_6034_(5.5, 64, 0.5);
		// The target is set before spawning, so the knight goes for the player at once.
		knight.m_6710_(player);
		level.m_7967_(knight);
		for (int i = 0; i < 200 && player.m_21223_() >= 20.0F; i++) host.tick(1);
		// Its first hit takes 6.
		assertEquals(14.0F, player.m_21223_(), 1e-4);
		knight.m_146870_();
	}
}
