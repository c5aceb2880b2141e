/*
 * Checks the vault's mob effect rules on a host started once for the class. Immortality blocks
 * damage and is refused by creepers and by mobs tagged ethereal_immune. A poison hit skips
 * knockback, and poison outside a vault deals one damage every 25 ticks without killing. Glacial
 * shatter breaks a mob on a player's hit but only chips a champion. Each assertion sits at a tick
 * count where the effect code is expected to have acted, driven by host ticks.
 */
package selnenor.vault.effect;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class MobEffectsTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void immortalityStopsAllHarmWhileItLastsAndIsRefusedToCreepersAndEtherealImmuneMobs() {
		ServerPlayer player = host.player();
		// A 40-tick immortality: the 5 damage is refused and health stays 20, and after 41 ticks
		// it has run out and the same damage lands.
		assertTrue(player.m_7292_(new MobEffectInstance(ModEffects.IMMORTALITY, 40)));
		assertFalse(player.m_6469_(DamageSource.f_19318_, 5.0F));
		assertEquals(20.0F, player.m_21223_());
		host.tick(41);
		assertTrue(player.m_6469_(DamageSource.f_19318_, 5.0F), "the effect has run out");

		Creeper creeper = new Creeper(EntityType.f_20558_, host.overworld());
		assertFalse(creeper.m_7292_(new MobEffectInstance(ModEffects.IMMORTALITY, 40)));
		// An anonymous subclass tagged ethereal_immune is refused too, while the plain creeper
		// still takes a different effect.
		Creeper ethereal = new Creeper(EntityType.f_20558_, host.overworld()) {};
		ethereal.m_20049_("ethereal_immune");
		assertFalse(ethereal.m_7292_(new MobEffectInstance(ModEffects.IMMORTALITY, 40)));
		assertTrue(creeper.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 40)), "other effects still apply");
	}

	@Test
	void aPoisonHitKnocksBackNothingButOtherHitsStillDo() {
		Creeper poisoned = new Creeper(EntityType.f_20558_, host.overworld());
		Creeper other = new Creeper(EntityType.f_20558_, host.overworld());
		poisoned.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100));
		// Within the runnable only the entity passed in is spared, so other is still knocked back,
		// and after the call poisoned is knocked back again.
		PoisonKnockbackHandler.runWithoutKnockback(poisoned, () -> {
			poisoned.m_147240_(1.0, 1.0, 0.0);
			other.m_147240_(1.0, 1.0, 0.0);
		});
		assertEquals(0.0, poisoned.m_20184_().f_82479_);
		assertNotEquals(0.0, other.m_20184_().f_82479_, "only the poisoned entity of the hit is spared");
		poisoned.m_147240_(1.0, 1.0, 0.0);
		assertNotEquals(0.0, poisoned.m_20184_().f_82479_, "outside the poison hit knockback applies");
	}

	@Test
	void poisonIsOverriddenOutsideAVaultOneDamageEvery25TicksNeverBelowOneHealth() {
		Creeper poisoned = new Creeper(EntityType.f_20558_, host.overworld());
		poisoned.m_20242_(true);
		host.overworld().m_7967_(poisoned);
		poisoned.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100));
		// Hits come 25 ticks apart, so 30 ticks from 100 hold two hits of 1: 20 down to 18.
		host.tick(30);
		assertEquals(18.0F, poisoned.m_21223_(), "hit at 100 and 75 ticks left");
		assertEquals(0.0, poisoned.m_20184_().f_82479_, "no knockback");
		// At health 1 the next 30 ticks bring further hits, yet health stays 1.
		poisoned.m_21153_(1.0F);
		host.tick(30);
		assertEquals(1.0F, poisoned.m_21223_(), "poison outside a vault does not kill");

		ServerPlayer player = host.player();
		// Two ticks give one hit of 1 (20 to 19), and the last damage source sent to the client is
		// magic.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 26));
		host.tick(2);
		assertEquals(19.0F, player.m_21223_());
		assertEquals("magic", selnenor.vault.network.message.ClientboundPlayerLastDamageSourceMessage.clientLastSource.m_19385_(), "the client is told");
		// Poison and health are reset because the player is shared with the other tests.
		player.m_21195_(MobEffects.f_19614_);
		player.m_21153_(20.0F);
	}

	@Test
	void glacialShatterBreaksAMobOnAPlayersHitAndOnlyChipsAChampion() {
		ServerPlayer player = host.player();
		Creeper frozen = new Creeper(EntityType.f_20558_, host.overworld()), champion = new Creeper(EntityType.f_20558_, host.overworld());
		champion.m_20049_(selnenor.vault.entity.champion.ChampionLogic.CHAMPION_TAG);
		// Both mobs get the same 99-tick glacial shatter; after a tick the plain one also holds
		// CHILLED.
		for (Creeper mob : new Creeper[] {frozen, champion}) {
			mob.m_20242_(true);
			host.overworld().m_7967_(mob);
			mob.m_7292_(new MobEffectInstance(ModEffects.GLACIAL_SHATTER, 99));
		}
		host.tick(1);
		assertTrue(frozen.m_21023_(ModEffects.CHILLED), "kept chilled");
		// Hits of 5 take both from 20 to 15 at once. A tick later the plain mob takes 1.5 times
		// its max health and dies, while the champion takes a quarter of 20, 15 − 5 = 10, and
		// loses the effect.
		frozen.m_6469_(DamageSource.m_19344_(player), 5.0F);
		champion.m_6469_(DamageSource.m_19344_(player), 5.0F);
		assertEquals(15.0F, frozen.m_21223_(), "the shatter comes a tick later");
		host.tick(1); // inside the hurt cooldown the player's hit began
		assertTrue(frozen.m_21224_(), "1.5 times its max health");
		assertEquals(10.0F, champion.m_21223_(), 0.01F, "a quarter of it for a champion");
		assertFalse(champion.m_21023_(ModEffects.GLACIAL_SHATTER), "which loses the effect");
	}

	@Test
	void aChampionHitTwiceBeforeItsShatterIsShatteredOnce() {
		ServerPlayer player = host.player();
		Creeper champion = new Creeper(EntityType.f_20558_, host.overworld());
		champion.m_20049_(selnenor.vault.entity.champion.ChampionLogic.CHAMPION_TAG);
		champion.m_20242_(true);
		host.overworld().m_7967_(champion);
		champion.m_7292_(new MobEffectInstance(ModEffects.GLACIAL_SHATTER, 99));
		// Two hits of 2 with the cooldown cleared between give 16, and a single quarter shatter of
		// 5 leaves 11, so the second hit queued no second shatter.
		champion.m_6469_(DamageSource.m_19344_(player), 2.0F);
		champion.f_19802_ = 0; // past the hurt cooldown
		champion.m_6469_(DamageSource.m_19344_(player), 2.0F);
		host.tick(1);
		assertEquals(11.0F, champion.m_21223_(), 0.01F, "two hits of 2 and one shatter of a quarter");
	}
}
