/*
 * Exercises lucky hits, where a player's melee hit deals half again its damage, against mobs
 * spawned by the shared Abilities helpers on one booted host. The first test forces every hit to
 * be lucky through gear, then checks the damage and four lucky etchings. The second checks that
 * Battle Cry stacks are spent per hit and that the low-health and life-tap etchings supply the
 * chance. Both tests use the one player, so each resets the slots, health and effects it changed
 * before returning.
 */
package selnenor.vault.skill;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.init.ModAbilities;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.mana.Mana;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class LuckyHitTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	/** The player's hit of 4 on a fresh mob; its health after. */
	static float hit(Creeper target) {
		target.m_6469_(DamageSource.m_19344_(host.player()), 4.0F);
		return target.m_21223_();
	}

	@Test
	void aLuckyHitDealsHalfMoreAndFiresTheLuckyEtchings() {
		ServerPlayer player = host.player();
		// A fresh mob has 20 health: a plain hit of 4 leaves 16, and a lucky one of 4 × 1.5 = 6
		// leaves 14.
		assertEquals(16.0F, hit(Abilities.mob(host, 2.0)), "no lucky hit chance");

		Abilities.learn(player, ModAbilities.MANA_BARRIER_BASE);
		Mana.set(player, 100.0F);
		// Casting Mana Barrier first starts its cooldown, and the orElseThrow reads below need a
		// running cooldown for the reset etching to shorten.
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		// A lucky hit chance of 1.0 makes the single hit below lucky every time, so each etching
		// fires without randomness.
		Abilities.wear(player, EquipmentSlot.HEAD, ModGearAttributes.LUCKY_HIT_CHANCE, 1.0F);
		Abilities.wear(player, EquipmentSlot.CHEST, EtchingGearAttributes.LUCKY_COOLDOWN_RESET, ModAbilities.MANA_BARRIER);
		Abilities.wear(player, EquipmentSlot.LEGS, EtchingGearAttributes.LUCKY_FROST_NOVA, 1);
		Abilities.wear(player, EquipmentSlot.FEET, EtchingGearAttributes.LUCKY_VORTEX, Pair.of(4.0F, 1.0F));
		Creeper target = Abilities.mob(host, 2.0), aside = Abilities.mob(host, 3.0);
		int before = Abilities.castable(player, ModAbilities.MANA_BARRIER).getCooldown().orElseThrow().getRemainingTicks();
		assertEquals(14.0F, hit(target), "4 x 1.5 without lucky hit talents");
		// The expected drop is 150 ticks, a quarter of 600 as the message puts it, read right
		// after the hit with no tick in between.
		assertEquals(before - 150, Abilities.castable(player, ModAbilities.MANA_BARRIER).getCooldown().orElseThrow().getRemainingTicks(), "a quarter of 600 off");
		assertTrue(aside.m_21023_(MobEffects.f_19597_), "the frost nova around the player slows");
		// The frost nova is checked at once, but the vortex pull only shows in the mob's motion
		// after a few ticks.
		host.tick(3);
		assertTrue(aside.m_20184_().f_82481_ < 0.0, "the vortex at the struck mob pulls the one beside it in");
		// Each slot worn above is replaced so these etchings don't carry into the other test,
		// which shares the player.
		for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) player.m_8061_(slot, ItemStack.f_41583_);
		host.tick(200);
	}

	@Test
	void battleCryStacksAreSpentPerHitAndLowHealthOrLifeTapKillsAddChance() {
		ServerPlayer player = host.player();
		Mana.set(player, 100.0F);
		Abilities.learn(player, ModAbilities.BATTLE_CRY_LUCKY_STRIKE);
		Abilities.tap(host, ModAbilities.BATTLE_CRY);
		// The effect level counts from zero, so 4 here is the 5 stacks of the message.
		assertEquals(4, player.m_21124_(ModEffects.BATTLE_CRY_LUCKY_STRIKE).m_19564_(), "5 stacks");
		hit(Abilities.mob(host, 2.0));
		// One hit spent 3 stacks and left 2, read as level 1; the next hit spends both and the
		// effect is gone.
		assertEquals(1, player.m_21124_(ModEffects.BATTLE_CRY_LUCKY_STRIKE).m_19564_(), "3 spent on the hit");
		hit(Abilities.mob(host, 2.0));
		assertNull(player.m_21124_(ModEffects.BATTLE_CRY_LUCKY_STRIKE), "the last 2 spent");

		// Going by the asserts, the pair makes every hit lucky once health drops below half: at 20
		// of 20 the hit is plain (16), and at 9 of 20 it is lucky (14).
		Abilities.wear(player, EquipmentSlot.FEET, EtchingGearAttributes.LUCKY_LOW_HEALTH, Pair.of(1.0F, 0.5F));
		assertEquals(16.0F, hit(Abilities.mob(host, 2.0)), "at full health");
		player.m_21153_(9.0F);
		assertEquals(14.0F, hit(Abilities.mob(host, 2.0)), "below half health every hit is lucky");
		player.m_21153_(20.0F);
		player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);

		Abilities.wear(player, EquipmentSlot.FEET, EtchingGearAttributes.LIFE_TAP_LUCKY_HIT, Pair.of(1.0F, 100));
		Abilities.learn(player, ModAbilities.IMPLODE_LIFE_TAP);
		// A mob set to 1 health dies to the implode, so the life tap kill grants the lucky-hit
		// effect checked next.
		Abilities.mob(host, 1.0).m_21153_(1.0F);
		Abilities.tap(host, ModAbilities.IMPLODE);
		assertTrue(player.m_21023_(ModEffects.LIFE_TAP_LUCKY_HIT), "a kill by life tap");
		assertEquals(14.0F, hit(Abilities.mob(host, 2.0)), "its chance makes the hit lucky");
		// The effect, boots and health are reset so a later test does not start with a guaranteed
		// lucky hit.
		player.m_21195_(ModEffects.LIFE_TAP_LUCKY_HIT);
		player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
		player.m_21153_(20.0F);
	}
}
