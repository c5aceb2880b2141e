/*
 * Casts Chain Lightning with its orb specialization and Grenade, plus Implode's life tap, against
 * creepers placed at set offsets. It then reads mob health, the caster's mana and health,
 * cooldowns, and how many projectiles exist. Casts go through the shared Abilities helpers on one
 * booted host, and count finds projectiles by scanning a fixed box around the world origin.
 */
package selnenor.vault.skill;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.entity.LightningOrbEntity;
import selnenor.vault.entity.entity.VaultGrenade;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.init.ModAbilities;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.mana.Mana;
import selnenor.vault.skill.ability.effect.ChainLightningAbility;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.world.data.PlayerAbilitiesData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class ThrownAbilitiesTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	static int count(Class<? extends Entity> type) {
		// The box spans -64 to 64 on x and z and -64 to 320 on y, which takes in every mob and
		// projectile this class places near the player.
		return host.overworld().m_6443_(type, new AABB(-64, -64, -64, 64, 320, 64), e -> true).size();
	}

	@Test
	void chainLightningStrikesItsTargetAndWhatStandsNearItOnlyWithManaAndOffCooldown() {
		ServerPlayer player = host.player();
		Abilities.wear(player, EquipmentSlot.MAINHAND, ModGearAttributes.ABILITY_POWER, 10.0F);
		Creeper target = Abilities.mob(host, 4.5), beside = Abilities.mob(host, 4.5), far = Abilities.mob(host, 12.5);
		// Beside is moved 3 blocks along x from the target, inside the chain's 4-block reach; far
		// starts at 12.5 and moves another 6 along x, out of that reach.
		beside.m_6034_(beside.m_20185_() + 3.0, beside.m_20186_(), beside.m_20189_());
		far.m_6034_(far.m_20185_() + 6.0, far.m_20186_(), far.m_20189_());
		Abilities.learn(player, ModAbilities.CHAIN_LIGHTNING_BASE);

		Mana.set(player, 10.0F);
		Abilities.tap(host, ModAbilities.CHAIN_LIGHTNING);
		// A cast costs 20 mana, so with 10 no projectile appears in the world.
		assertEquals(0, count(ChainLightningAbility.ChainLightningProjectile.class), "10 mana is short of 20");

		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.CHAIN_LIGHTNING);
		host.tick(4);
		// The ability power of 10 is the whole hit, so each 20-health mob it reaches drops to 10.
		assertEquals(10.0F, target.m_21223_(), 0.01F, "all of the ability power");
		assertEquals(10.0F, beside.m_21223_(), 0.01F, "chained within 4 blocks of the target");
		assertEquals(20.0F, far.m_21223_());
		assertEquals(0, count(ChainLightningAbility.ChainLightningProjectile.class), "gone after its hit");
		// Mana falls from 100 to 80 after the 20 cost, with 0.5 of leeway for mana gained during
		// the four ticks.
		assertEquals(80.0F, Mana.get(player), 0.5F);
		Abilities.tap(host, ModAbilities.CHAIN_LIGHTNING);
		assertEquals(0, count(ChainLightningAbility.ChainLightningProjectile.class), "on cooldown");

		SpecializedSkill lightning = (SpecializedSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.CHAIN_LIGHTNING).orElseThrow();
		// The orbs specialization takes over the same skill, and its cast below is expected to run
		// while the cooldown is then checked against 120 ticks after the kill.
		lightning.specialize(ModAbilities.CHAIN_LIGHTNING_ORBS);
		Abilities.learn(player, ModAbilities.CHAIN_LIGHTNING_ORBS);
		Abilities.wear(player, EquipmentSlot.CHEST, EtchingGearAttributes.LIGHTNING_ORB_KILL_COOLDOWN, 0.5F);
		Abilities.tap(host, ModAbilities.CHAIN_LIGHTNING);
		assertEquals(1, count(LightningOrbEntity.class));
		host.tick(30);
		// Thirty ticks in, the orb's hit of 10 finishes the target, which had 10 health left.
		assertEquals(0.0F, target.m_21223_(), 0.01F, "the orb passes through and hits each mob on its path once");
		assertTrue(Abilities.castable(player, ModAbilities.CHAIN_LIGHTNING).getCooldown().orElseThrow().getRemainingTicks() < 120,
			"the kill halved the orbs' cooldown left (etching)");
		assertEquals(10.0F, beside.m_21223_(), 0.01F, "off the orb's path");
		host.tick(20);
		// The 30 + 20 = 50 ticks outlast the orb's 40-tick life.
		assertEquals(0, count(LightningOrbEntity.class), "gone after its 40 ticks");
		List.of(target, beside, far).forEach(Entity::m_146870_);
	}

	@Test
	void grenadeIsThrownAndLifeTapTradesHealthForDamageByDistance() {
		ServerPlayer player = host.player();
		Mana.set(player, 100.0F);
		Abilities.learn(player, ModAbilities.GRENADE_BASE);
		Abilities.tap(host, ModAbilities.GRENADE);
		assertEquals(1, count(VaultGrenade.class));
		// Grenade costs 25 of the 100 mana and sets a 200-tick cooldown, and 60 ticks pass before
		// the Implode mobs are placed.
		assertEquals(75.0F, Mana.get(player), 0.5F);
		assertEquals(200, Abilities.castable(player, ModAbilities.GRENADE).getCooldown().orElseThrow().getMaxTicks());
		host.tick(60);

		Creeper close = Abilities.mob(host, 1.0), mid = Abilities.mob(host, 3.0), out = Abilities.mob(host, 7.0);
		Abilities.learn(player, ModAbilities.IMPLODE_LIFE_TAP);
		player.m_21153_(20.0F);
		Abilities.tap(host, ModAbilities.IMPLODE);
		// Life tap drains a quarter of the player's 20 health, which is 5, and deals drain × 2 =
		// 10 in the nearest band, so the mob at 1 block is left with 10.
		assertEquals(15.0F, player.m_21223_(), 0.01F, "a quarter of the health drained");
		assertEquals(10.0F, close.m_21223_(), 0.01F, "drain 5 times 2 in the nearest band");
		// The radius of 6 splits into bands of 1.2 blocks. The mob at 3 falls in the third band
		// (2.4 to 3.6) and takes 0.6 × 10 = 6, leaving 14.
		assertEquals(14.0F, mid.m_21223_(), 0.01F, "0.6 of it in the third band of 1.2 blocks");
		assertEquals(20.0F, out.m_21223_(), "beyond the radius of 6");
		Abilities.tap(host, ModAbilities.IMPLODE);
		// A second cast during the cooldown drains nothing, so health stays at 15.
		assertEquals(15.0F, player.m_21223_(), 0.01F, "on cooldown");
	}
}
