/*
 * Fires the charged bolts form of chain lightning from a shared host at a creeper with another
 * behind it. It checks that a bolt stops at the first creeper it meets, and that the cooldown
 * holds. Two tiers each of the lightning damage and lightning stun talents then raise the damage
 * and stun the target. The stun is observed both on the entity and through the ENTITY_STUNNED
 * listener.
 */
package selnenor.vault.skill;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.config.skill.TalentsConfig;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.init.ModAbilities;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.mana.Mana;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.world.data.PlayerAbilitiesData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class LightningTalentTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void chargedBoltsHitTheFirstMobAndLightningTalentsRaiseTheirDamageAndStun() {
		ServerPlayer player = host.player();
		// With 10 ability power, the middle bolt takes 20 health down to 10.
		Abilities.wear(player, EquipmentSlot.MAINHAND, ModGearAttributes.ABILITY_POWER, 10.0F);
		SpecializedSkill lightning = (SpecializedSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.CHAIN_LIGHTNING).orElseThrow();
		lightning.specialize(ModAbilities.CHAIN_LIGHTNING_CHARGED_BOLTS);
		Abilities.learn(player, ModAbilities.CHAIN_LIGHTNING_CHARGED_BOLTS);
		// The first creeper is 4.5 blocks ahead and the second is 2 blocks behind it on the same
		// line.
		Creeper target = Abilities.mob(host, 4.5), behind = Abilities.mob(host, 6.5);

		Abilities.tap(host, ModAbilities.CHAIN_LIGHTNING);
		// 8 ticks give the bolts time to reach the creeper.
		host.tick(8);
		assertEquals(10.0F, target.m_21223_(), 0.01F, "the middle bolt deals all of the ability power; the side ones fly past");
		assertEquals(20.0F, behind.m_21223_(), "a bolt stops at its first mob");
		assertEquals(80.0F, Mana.get(player), 1.0F);
		// A second tap straight away falls within the cooldown and leaves health unchanged.
		Abilities.tap(host, ModAbilities.CHAIN_LIGHTNING);
		host.tick(8);
		assertEquals(10.0F, target.m_21223_(), 0.01F, "on cooldown");

		// Each call learns one tier, so calling twice reaches tier 2 of each talent.
		Abilities.learnTalent(player, TalentsConfig.LIGHTNING_DAMAGE);
		Abilities.learnTalent(player, TalentsConfig.LIGHTNING_DAMAGE);
		Abilities.learnTalent(player, TalentsConfig.LIGHTNING_STUN);
		Abilities.learnTalent(player, TalentsConfig.LIGHTNING_STUN);
		List<LivingEntity> stunned = new ArrayList<>();
		// The listener is registered against this test object and released at the end, so later
		// tests record nothing.
		CommonEvents.ENTITY_STUNNED.register(this, data -> stunned.add(data.getTarget()));
		target.m_21153_(20.0F);
		// 100 ticks are enough for the first cast's cooldown to end.
		host.tick(100);
		Abilities.tap(host, ModAbilities.CHAIN_LIGHTNING);
		host.tick(8);
		// Half as much again is 10 × 1.5 = 15 damage, so 20 health falls to 5.
		assertEquals(5.0F, target.m_21223_(), 0.01F, "tier 2 lightning damage adds half");
		assertTrue(target.m_21023_(MobEffects.f_19597_), "tier 2 stun always stuns");
		assertEquals(List.of(target), stunned);
		CommonEvents.ENTITY_STUNNED.release(this);
	}
}
