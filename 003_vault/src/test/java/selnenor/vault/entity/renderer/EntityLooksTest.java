/*
 * Checks two of the mod's entities together with their renderers, against a level and player
 * started once for the class. A time bomb is followed tick by tick through its fuse, its
 * renderer's flash value and its blast. A damage number is checked for who may see it, for the
 * text each option combination draws, and for how it drifts and fades until it is removed.
 */
package selnenor.vault.entity.renderer;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.render.healthbar.HealthbarDisplayOption;
import selnenor.vault.entity.entity.GreedTraderEntity;
import selnenor.vault.entity.entity.TimeBombEntity;
import selnenor.vault.entity.entity.VaultDamageNumberEntity;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class EntityLooksTest {
	static Host host;
	static ServerLevel level;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
		level = host.overworld();
		// The player is kept at z -60.5, well away from the bomb and the other entities placed
		// near the origin.
		host.player().m_6034_(0.5, 64, -60.5);
	}

	@Test
	void timeBombFlashesAsItsFuseBurnsThenBlowsUp() {
		TimeBombEntity bomb = ModEntities.TIME_BOMB.m_20615_(level);
		bomb.m_6034_(0.5, 64, 0.5);
		level.m_7967_(bomb);
		GreedTraderEntity near = ModEntities.GREED_TRADER.m_20615_(level);
		near.m_6034_(2.5, 64, 0.5);
		level.m_7967_(near);
		TimeBombRenderer renderer = (TimeBombRenderer) EntityRenderers.create(ModEntities.TIME_BOMB);
		// After 40 ticks the progress is 0.4, so the fuse lasts 100 ticks; the flash is read at
		// whole tenths: 0.4 gives 0 and, ten ticks later, 0.5 gives 0.5.
		host.tick(40);
		assertEquals(0.4F, bomb.getFuseProgress(), 1e-6);
		assertEquals(0.0F, renderer.m_6931_(bomb, 0.0F), "even tenths: no flash");
		host.tick(10);
		assertEquals(0.5F, renderer.m_6931_(bomb, 0.0F), "odd tenths flash white");
		// Renders once with a fresh pose stack; nothing is asserted, so the check is only that
		// drawing does not throw.
		renderer.m_7546_(bomb, new PoseStack(), 0.0F);
		// Fifty more ticks bring the total to 100, the end of the fuse; the trader 2 blocks away
		// must then be below its 20 health.
		host.tick(50);
		assertTrue(bomb.m_146910_());
		assertTrue(near.m_21223_() < 20.0F, "caught in the blast");
	}

	@Test
	void damageNumbersShowForTheirViewersAsTheOptionsSay() {
		// Only the listed player ids see a number; the second number lists a random id, so the
		// render check fails for it.
		VaultDamageNumberEntity number = new VaultDamageNumberEntity(7.456F, VaultDamageNumberEntity.DamageType.CRITICAL, 0, level, List.of(host.player().m_142081_()));
		number.m_6034_(0.5, 66, 3.5);
		level.m_7967_(number);
		VaultDamageNumberRenderer renderer = (VaultDamageNumberRenderer) EntityRenderers.create(ModEntities.DAMAGE_NUMBER);
		Font font = Minecraft.m_91087_().f_91062_;
		assertTrue(renderer.m_5523_(number, new Frustum(), 0, 0, 0));
		VaultDamageNumberEntity other = new VaultDamageNumberEntity(1.0F, VaultDamageNumberEntity.DamageType.NORMAL, 0, level, List.of(UUID.randomUUID()));
		assertFalse(renderer.m_5523_(other, new Frustum(), 0, 0, 0), "only the players near the hit see it");

		List<String> drawn = new ArrayList<>();
		// Each row sets the display option and the flooring flag, then draws once into a fresh
		// font frame: ENABLED without flooring gives 7.46 for 7.456, ENABLED with flooring gives
		// 7, and VAULT_ONLY draws nothing, because the level is the overworld.
		for (Object[] option : new Object[][] {{HealthbarDisplayOption.ENABLED, false}, {HealthbarDisplayOption.ENABLED, true}, {HealthbarDisplayOption.VAULT_ONLY, false}}) {
			ModOptions.DAMAGE_PARTICLES.setValue((HealthbarDisplayOption) option[0]);
			ModOptions.FLOORED_DAMAGE_NUMBERS.setValue((Boolean) option[1]);
			font.beginFrame();
			renderer.m_7392_(number, 0.0F, 0.5F, new PoseStack(), null, 0);
			drawn.addAll(font.drawn());
		}
		assertEquals(List.of("7.46", "7"), drawn, "two decimals, floored, and nothing outside a vault with VAULT_ONLY");
		// At 40 ticks the rise is 0.8, which is 0.02 a tick, and the fade is halfway, with 5 of
		// its last 10 ticks gone; by tick 45 the entity is gone.
		host.tick(40);
		assertEquals(0.8F, number.dy, 1e-4, "drifts up");
		assertEquals(0.5F, number.fadeout, 1e-6, "fading over its last 10 ticks");
		host.tick(5);
		assertTrue(number.m_146910_());
	}
}
