/*
 * Checks that hurting an entity spawns floating damage numbers near it, typed by how the hit came.
 * A hit from a plain source shows as MAGIC, and a player hit that follows a posted critical-hit
 * event shows as CRITICAL. The host starts once for the class, creeper() spawns the target, and
 * numbers() finds the living numbers within 3 blocks of that creeper.
 */
package selnenor.vault.event;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.entity.VaultDamageNumberEntity;
import selnenor.vault.entity.entity.VaultDamageNumberEntity.DamageType;

import selnenor.vault.client.render.healthbar.HealthbarDisplayOption;
import selnenor.vault.init.ModOptions;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.CriticalHitEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class DamageNumbersTest {
	private static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	private static Creeper creeper(ServerLevel level, double x) {
		Creeper creeper = new Creeper(EntityType.f_20558_, level);
		creeper.m_6034_(x, 63, 2.5);
		level.m_7967_(creeper);
		return creeper;
	}

	@Test
	void hitsShowFloatingNumbersCriticalOnlyForTheCritHit() {
		ServerLevel level = host.overworld();
		ModOptions.DAMAGE_PARTICLES.setValue(HealthbarDisplayOption.ENABLED); // options persist between runs
		Creeper creeper = creeper(level, 2.5);

		// a plain hit, then the game asks about a critical and the hit lands: that number is a critical one
		creeper.m_6469_(DamageSource.f_19319_, 2.0F);
		creeper.f_19802_ = 0; // past the hurt cooldown
		// The event goes out before the hit it describes; the number made by that following hit
		// carries CRITICAL and the hit's 3.0.
		MinecraftForge.EVENT_BUS.post(new CriticalHitEvent(host.player(), creeper, true));
		creeper.m_6469_(DamageSource.m_19344_(host.player()), 3.0F);
		List<VaultDamageNumberEntity> numbers = numbers(level, creeper);
		assertEquals(List.of(DamageType.MAGIC, DamageType.CRITICAL), numbers.stream().map(n -> n.color).toList());
		assertEquals(3.0F, numbers.get(1).getNumber());
		assertTrue(numbers.get(1).canPlayerSee(host.player()));
		// The number sits at least half a block above the creeper's y of 63.
		assertTrue(numbers.get(1).m_20186_() >= 63.5);

		// the player hurting itself shows nothing; numbers are gone after 45 ticks
		host.player().m_6469_(DamageSource.m_19344_(host.player()), 1.0F);
		host.tick(45);
		assertEquals(List.of(), numbers(level, creeper));
	}

	/**
	 * Filters by distance because numbers from other tests may still exist in the level; the list
	 * keeps the order the level yields them, which the type assertion compares.
	 */
	private static List<VaultDamageNumberEntity> numbers(ServerLevel level, Creeper near) {
		return level.entities().stream().filter(e -> e instanceof VaultDamageNumberEntity && e.m_6084_() && e.m_20270_(near) < 3).map(e -> (VaultDamageNumberEntity) e).toList();
	}
}
