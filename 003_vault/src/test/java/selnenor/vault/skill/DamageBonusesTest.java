package selnenor.vault.skill;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.config.skill.PrestigePowersConfig;
import selnenor.vault.config.skill.TalentsConfig;
import selnenor.vault.event.ShockedMobTracker;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.PrestigePowerLevelMessage;
import selnenor.vault.util.damage.PlayerDamageHelper;
import selnenor.vault.world.data.PlayerVaultStatsData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/**
 * Checks damage-multiplier bonuses read through PlayerDamageHelper. These are the berserk prestige
 * power stacking on kills, a gear bonus on every third hit, and the voltaic impact talent hurting
 * every creeper near a shocked mob that collides. One host is shared, so effects and gear left on
 * the player would carry into later tests; the berserk test removes both before it ends.
 */
class DamageBonusesTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void berserkStacksOnKillsAndEveryThirdHitIsStronger() {
		ServerPlayer player = host.player();
		// One prestige point is given, the network message asks the server to take the berserk
		// power, and a tick processes it.
		PlayerVaultStatsData.get(host.server()).getVaultStats(player).setPrestigePoints(1);
		ModNetwork.CHANNEL.sendToServer(new PrestigePowerLevelMessage(PrestigePowersConfig.BERSERK, true));
		host.tick(1);
		for (int kill = 1; kill <= 2; kill++) {
			Creeper mob = Abilities.mob(host, 2.0);
			// 30 damage kills a 20-health creeper. Kill 1 gives amplifier 0 and a multiplier of
			// 1.05; kill 2 gives amplifier 1 and 1.10.
			mob.m_6469_(DamageSource.m_19344_(player), 30.0F);
			assertEquals(kill - 1, player.m_21124_(ModEffects.BERSERK).m_19564_());
			assertEquals(1.0F + 0.05F * kill, PlayerDamageHelper.getDamageMultiplier(player, false, false), 1e-5);
		}
		player.m_21195_(ModEffects.BERSERK);
		assertEquals(1.0F, PlayerDamageHelper.getDamageMultiplier(player, false, false), 1e-5, "ends with the effect");

		// A third-attack value of 0.5 lifts every third hit's multiplier to 1.5.
		Abilities.wear(player, EquipmentSlot.HEAD, ModGearAttributes.THIRD_ATTACK, 0.5F);
		Creeper target = Abilities.mob(host, 2.0);
		// Hits stop as soon as the next hit is primed, at most three of them, so the count left
		// from earlier hits does not matter.
		for (int hits = 1; hits <= 3 && hitFor(target) < 1.5F; hits++) {
		} // hits already dealt count too
		assertEquals(1.5F, PlayerDamageHelper.getDamageMultiplier(player, false, false), 1e-5, "a third hit");
		// The multiplier read after a hit applies to the following hit. It runs 1.0, 1.0, 1.5, a
		// cycle of three.
		assertEquals(1.0F, hitFor(target), 1e-5);
		assertEquals(1.0F, hitFor(target), 1e-5);
		assertEquals(1.5F, hitFor(target), 1e-5);
		// The helmet is taken off so the bonus does not affect later tests.
		player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
	}

	/** The player hits the target; the damage multiplier after. */
	static float hitFor(Creeper target) {
		// Clearing the hurt cooldown lets every 1-damage hit land and be counted.
		target.f_19802_ = 0;
		target.m_6469_(DamageSource.m_19344_(host.player()), 1.0F);
		return PlayerDamageHelper.getDamageMultiplier(host.player(), false, false);
	}

	@Test
	void aShockedMobFlungIntoAnotherHurtsAllAroundIt() {
		ServerPlayer player = host.player();
		Abilities.learnTalent(player, TalentsConfig.VOLTAIC_IMPACT);
		Creeper flung = Abilities.mob(host, 4.0), hit = Abilities.mob(host, 4.8), near = Abilities.mob(host, 6.0);
		// The flung creeper is registered with 10 damage and a radius of 3.
		ShockedMobTracker.register(flung, player, 10.0F, 3.0F);
		host.tick(1);
		assertEquals(20.0F, hit.m_21223_(), "too slow to count");
		// A velocity of 0.6 along +z carries it into the creeper 0.8 blocks ahead within the next
		// tick.
		flung.m_20256_(new Vec3(0.0, 0.0, 0.6));
		host.tick(1);
		// 10 × 0.75 = 7.5, so 20 health drops to 12.5 for each creeper in range, the flung one
		// included.
		assertEquals(12.5F, hit.m_21223_(), 0.01F, "10 x (0.5 + 0.25)");
		assertEquals(12.5F, near.m_21223_(), 0.01F, "within the radius of 3");
		assertEquals(12.5F, flung.m_21223_(), 0.01F);
		// The same velocity again produces a second collision after the first has been spent.
		flung.m_20256_(new Vec3(0.0, 0.0, 0.6));
		host.tick(1);
		assertEquals(12.5F, hit.m_21223_(), 0.01F, "one collision per registration");
	}
}
