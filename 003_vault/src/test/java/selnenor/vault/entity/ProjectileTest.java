/*
 * Tests two vault projectiles against still traders used as target dummies in a shared world. An
 * ice bolt flies straight without dropping, hits one mob for its set damage, reports the hit to
 * its callback, and is removed at its travel limit. A toxic vial bursts into one area cloud when
 * its fuse ends and poisons mobs near it over time, but not the player.
 */
package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.entity.IceBoltEntity;
import selnenor.vault.entity.entity.ToxicGrenadeEntity;
import selnenor.vault.entity.entity.GreedTraderEntity;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class ProjectileTest {
	static Host host;
	static ServerLevel level;
	static ServerPlayer player;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
		level = host.overworld();
		player = host.player();
		for (int x = -6; x <= 12; x++)
			for (int z = -6; z <= 6; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
	}

	/** The trader stands still: a target dummy. */
	static GreedTraderEntity dummy(double x) {
		GreedTraderEntity dummy = ModEntities.GREED_TRADER.m_20615_(level);
		dummy.m_6034_(x, 64, 0.5);
		level.m_7967_(dummy);
		return dummy;
	}

	@Test
	void iceBoltFliesHitsOneMobForItsDamageAndStopsAtItsTravelLimit() {
		player.m_6034_(0.5, 64, 0.5);
		// Zeroes the player's motion so the bolt's path does not pick up motion left over from
		// another test.
		player.m_20256_(Vec3.f_82478_);
		GreedTraderEntity target = dummy(6.5);
		List<HitResult> hits = new ArrayList<>();
		IceBoltEntity bolt = new IceBoltEntity(player, IceBoltEntity.Model.CHUNK, hits::add);
		// Pitch 0 and yaw -90 aim along positive x at speed 1.5.
		bolt.m_37251_(player, 0.0F, -90.0F, 0.0F, 1.5F, 0.0F);
		bolt.m_36781_(6.0);
		level.m_7967_(bolt);
		host.tick(2);
		// Two ticks at 1.5 a tick put it past x 2, and staying above y 65 shows it has not
		// dropped.
		assertTrue(bolt.m_20185_() > 2.0 && bolt.m_20186_() > 65.0, "flies straight, no gravity: " + bolt);
		host.tick(6);
		assertEquals(20.0F - 6.0F, target.m_21223_(), 1e-4);
		// The hit callback gets the entity hit, and its first entry is the target.
		assertTrue(hits.get(0) instanceof EntityHitResult hit && hit.m_82443_() == target);
		assertTrue(bolt.m_146910_(), "no pierce: gone after the first hit");
		target.m_146870_();

		IceBoltEntity far = new IceBoltEntity(player, IceBoltEntity.Model.ARROW, hits::add);
		// Pitch -90 aims straight up, away from the floor and any mob, so only the travel limit
		// can end it.
		far.m_37251_(player, -90.0F, 0.0F, 0.0F, 1.0F, 0.0F);
		level.m_7967_(far);
		far.setMaxTravelDistance(4.0);
		// At speed 1.0 four ticks cover 4 blocks, not past the limit; the fifth tick takes it
		// past, and it is removed.
		host.tick(4);
		assertFalse(far.m_146910_());
		host.tick(1);
		assertTrue(far.m_146910_(), "discarded past 4 blocks");
	}

	@Test
	void toxicVialReleasesACloudAndPoisonsMobsOverTimeButNotPlayers() {
		player.m_6034_(2.5, 64, 1.5);
		player.m_21153_(20.0F);
		GreedTraderEntity near = dummy(3.5);
		GreedTraderEntity far = dummy(11.5);
		// Going by the checks, a fuse of 10 ticks, an effect of 60 ticks and 6 damage in total.
		ToxicGrenadeEntity vial = new ToxicGrenadeEntity(level, player, 6.0F, 3.0F, 10, 60);
		vial.m_6034_(3.0, 64.2, 0.5);
		level.m_7967_(vial);
		host.tick(10);
		assertTrue(vial.m_146910_(), "burst when the fuse ran out");
		assertEquals(1, level.m_6443_(AreaEffectCloud.class, new AABB(-5, 60, -5, 10, 70, 5), e -> true).size());
		// The near dummy gets the effect with all 60 ticks; the far one, 8.5 blocks off, gets
		// none.
		assertEquals(60, near.m_21124_(ModEffects.NOVA_DOT).m_19557_());
		assertNull(far.m_21124_(ModEffects.NOVA_DOT));
		host.tick(20);
		// Two damage every 20 ticks: 2 after 20 ticks, and 6 after 60.
		assertEquals(20.0F - 2.0F, near.m_21223_(), 1e-4, "a third of the damage each second");
		host.tick(40);
		assertEquals(20.0F - 6.0F, near.m_21223_(), 1e-4);
		assertEquals(20.0F, far.m_21223_());
		// The player stands about a block from the vial and still gets no effect.
		assertNull(player.m_21124_(ModEffects.NOVA_DOT));
		near.m_146870_();
		far.m_146870_();
	}
}
