package selnenor.vault.entity.renderer;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.entity.GreedTraderEntity;
import selnenor.vault.entity.entity.TimeBombEntity;
import selnenor.vault.init.ModEntities;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

import standin.Host;

class EntityLooksTest {
	@Test
	void timeBombFlashesAsItsFuseBurnsThenBlowsUp() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerLevel level = host.overworld();
		host.player().m_6034_(0.5, 64, -60.5);
		TimeBombEntity bomb = ModEntities.TIME_BOMB.m_20615_(level);
		bomb.m_6034_(0.5, 64, 0.5);
		level.m_7967_(bomb);
		GreedTraderEntity near = ModEntities.GREED_TRADER.m_20615_(level);
		near.m_6034_(2.5, 64, 0.5);
		level.m_7967_(near);
		TimeBombRenderer renderer = (TimeBombRenderer) EntityRenderers.create(ModEntities.TIME_BOMB);
		host.tick(40);
		assertEquals(0.4F, bomb.getFuseProgress(), 1e-6);
		assertEquals(0.0F, renderer.m_6931_(bomb, 0.0F), "even tenths: no flash");
		host.tick(10);
		assertEquals(0.5F, renderer.m_6931_(bomb, 0.0F), "odd tenths flash white");
		renderer.m_7546_(bomb, new PoseStack(), 0.0F);
		host.tick(50);
		assertTrue(bomb.m_146910_());
		assertTrue(near.m_21223_() < 20.0F, "caught in the blast");
	}
}
