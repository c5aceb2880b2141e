/*
 * Drives prestige powers through the routes a player uses: level changes go to the server as a
 * network message, and a power is switched on through the selection keybind and its radial screen
 * on the client. One host is booted for the class and shared, so the player's unlocked and active
 * powers carry from test to test. The reload test therefore unlocks and activates Instant Item Use
 * only when it is not already so. The effects checked are instant eating, Magnet Mastery's stat
 * bonuses, Masterful doubling gear ability levels, and the vault gold paid to regret a power.
 */
package selnenor.vault.skill;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.screen.PrestigePowerSelectionScreen;
import selnenor.vault.config.skill.PrestigePowersConfig;
import selnenor.vault.config.skill.TalentsConfig;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.attribute.ability.AbilityLevelAttribute;
import selnenor.vault.gear.attribute.talent.TalentLevelAttribute;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModAbilities;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.PrestigePowerLevelMessage;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.prestige.InstantItemUsePrestigePower;
import selnenor.vault.skill.prestige.helper.PrestigeHelper;
import selnenor.vault.util.InventoryUtil;
import selnenor.vault.util.calc.PlayerStat;
import selnenor.vault.world.data.PlayerAbilitiesData;
import selnenor.vault.world.data.PlayerTalentsData;
import selnenor.vault.world.data.PlayerVaultStatsData;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class PrestigePowersTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	static TieredSkill power(ServerPlayer player, String id) {
		// The cast to TieredSkill is needed because isUnlocked is read on it; orElseThrow fails
		// the test when the id has no entry in the player's prestige tree.
		return (TieredSkill) PrestigeHelper.getPrestige(player).getForId(id).orElseThrow();
	}

	static void raise(String id, boolean up) {
		// The message is sent from the client side, and one tick lets the server handle it before
		// callers read the tree; a true flag raises the power, false regrets it.
		ModNetwork.CHANNEL.sendToServer(new PrestigePowerLevelMessage(id, up));
		host.tick(1);
	}

	/** The selection key opens the ring of learned powers; a click above its centre chooses Instant Item Use, the only one. */
	static void choose() {
		Minecraft mc = Minecraft.m_91087_();
		// The key is held for exactly one tick and then released, so the screen opens once.
		KeyMapping.m_90837_(ModKeybinds.prestigePowerSelection.getKey(), true);
		host.tick(1);
		KeyMapping.m_90837_(ModKeybinds.prestigePowerSelection.getKey(), false);
		PrestigePowerSelectionScreen selection = assertInstanceOf(PrestigePowerSelectionScreen.class, mc.f_91080_);
		// The click lands 5 pixels above the window centre, where the only learned power sits. A
		// handled click closes the screen, and the extra tick lets the choice reach the server.
		assertTrue(selection.m_6375_(mc.m_91268_().m_85445_() / 2, mc.m_91268_().m_85446_() / 2 - 5, 0));
		assertNull(mc.f_91080_);
		host.tick(1);
	}

	@Test
	void instantItemUseFinishesFoodAtOnceWhileActiveAndMagnetMasteryRaisesTheMagnetStats() {
		ServerPlayer player = host.player();
		player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GREEDY_MEAL));
		player.f_8941_.m_6261_(player, player.f_19853_, player.m_21205_(), InteractionHand.MAIN_HAND);
		host.tick(2);
		// Without the power, the meal is still in use two ticks after eating began.
		assertTrue(player.m_6117_(), "still eating");
		player.m_5810_();

		raise(PrestigePowersConfig.INSTANT_ITEM_USE, true);
		TieredSkill instant = power(player, PrestigePowersConfig.INSTANT_ITEM_USE);
		assertTrue(instant.isUnlocked(), "learned through the prestige message");
		// Unlocking does not switch a power on; only choosing it in the ring does, and choosing it
		// again switches it off.
		assertFalse(PrestigeHelper.getPrestige(player).hasActive(InstantItemUsePrestigePower.class), "learned but not switched on");
		choose();
		assertTrue(PrestigeHelper.getPrestige(player).hasActive(InstantItemUsePrestigePower.class));
		// Reading the client player's tree shows that the server pushed the change to the client
		// and did not only store it.
		assertTrue(PrestigeHelper.getPrestige(Minecraft.m_91087_().f_91074_).hasActive(InstantItemUsePrestigePower.class), "the client's tree was synced");
		player.f_8941_.m_6261_(player, player.f_19853_, player.m_21205_(), InteractionHand.MAIN_HAND);
		host.tick(1);
		assertTrue(player.m_21205_().m_41619_(), "eaten in one tick");
		choose();
		assertFalse(PrestigeHelper.getPrestige(player).hasActive(InstantItemUsePrestigePower.class), "chosen again: switched off");

		ItemStack magnet = new ItemStack(ModItems.MAGNET);
		VaultGearData gear = VaultGearData.read(magnet);
		// The magnet's implicit copiously of 0.25 is added to the base the stat hook receives: 0.1
		// stays 0.1 before Magnet Mastery and becomes 0.35 after.
		gear.addModifier(VaultGearModifier.AffixType.IMPLICIT, new VaultGearModifier<>(ModGearAttributes.COPIOUSLY, 0.25F));
		gear.write(magnet);
		player.m_8061_(EquipmentSlot.OFFHAND, magnet);
		assertEquals(0.1F, CommonEvents.PLAYER_STAT.invoke(PlayerStat.COPIOUSLY, player, 0.1F), 1e-6, "not learned");
		raise(PrestigePowersConfig.MAGNET_MASTERY, true);
		assertEquals(0.35F, CommonEvents.PLAYER_STAT.invoke(PlayerStat.COPIOUSLY, player, 0.1F), 1e-6, "plus the magnet's copiously");
		// Magnet Mastery also turns the base pickup range of 4 into 6.
		assertEquals(6.0F, CommonEvents.PLAYER_STAT.invoke(PlayerStat.PICKUP_RANGE, player, 4.0F), 1e-6);
	}

	@Test
	void masterfulDoublesGearAbilityLevelsOnceTheBonusCacheIsInvalidatedAndRegretCostsGold() {
		ServerPlayer player = host.player();
		Abilities.learn(player, ModAbilities.ARCANE_BASE);
		Abilities.wear(player, EquipmentSlot.HEAD, ModGearAttributes.ABILITY_LEVEL, new AbilityLevelAttribute(ModAbilities.ARCANE, 1));
		host.tick(1);
		TieredSkill arcane = (TieredSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.ARCANE_BASE).orElseThrow();
		// Tier 2 is the learned tier 1 plus 1 from the helmet's ability level attribute; the tick
		// before the read lets the gear bonus apply.
		assertEquals(2, arcane.getActualTier(), "learned tier 1, +1 from the helmet");

		// The point gives the raise below something to spend.
		PlayerVaultStatsData.get(host.server()).getVaultStats(player).setPrestigePoints(1);
		raise(PrestigePowersConfig.MASTERFUL, true);
		assertTrue(power(player, PrestigePowersConfig.MASTERFUL).isUnlocked());
		// With Masterful the helmet's +1 counts twice, 1 + 1 × 2 = 3, read on the same skill
		// object without a further tick.
		assertEquals(3, arcane.getActualTier(), "the gear bonus counts twice");

		raise(PrestigePowersConfig.MASTERFUL, false);
		// A regret with no vault gold in the inventory leaves the power unlocked.
		assertTrue(power(player, PrestigePowersConfig.MASTERFUL).isUnlocked(), "no vault gold to pay the regret");
		player.m_150109_().m_36054_(new ItemStack(ModBlocks.VAULT_GOLD, 3));
		raise(PrestigePowersConfig.MASTERFUL, false);
		assertFalse(power(player, PrestigePowersConfig.MASTERFUL).isUnlocked());
		// Of the 3 vault gold added, 2 remain, so the regret cost one, and the tier falls back to
		// 2.
		assertEquals(2, InventoryUtil.findAllItems(player).stream().filter(item -> item.getItem() == ModBlocks.VAULT_GOLD.m_5456_()).mapToInt(item -> item.getStack().m_41613_()).sum(), "one gold paid");
		assertEquals(2, arcane.getActualTier());

		Abilities.learnTalent(player, TalentsConfig.LIGHTNING_DAMAGE);
		Abilities.wear(player, EquipmentSlot.FEET, ModGearAttributes.TALENT_LEVEL, new TalentLevelAttribute(TalentsConfig.LIGHTNING_DAMAGE, 1));
		host.tick(1);
		TieredSkill damage = (TieredSkill) PlayerTalentsData.get(player.m_183503_()).getTalents(player).getForId(TalentsConfig.LIGHTNING_DAMAGE).orElseThrow();
		// Masterful is off again here, and the boots' talent level bonus counts once: the learned
		// 1 plus 1 gives 2.
		assertEquals(2, damage.getActualTier(), "talent levels from gear count once");
	}

	@Test
	void aSwitchedOnPowerStaysOnWhenTheConfigsAreReloaded() {
		ServerPlayer player = host.player();
		// Test order is not fixed, so the power is unlocked and switched on here only when an
		// earlier test has not left it so.
		if (!power(player, PrestigePowersConfig.INSTANT_ITEM_USE).isUnlocked()) raise(PrestigePowersConfig.INSTANT_ITEM_USE, true);
		if (!PrestigeHelper.getPrestige(player).hasActive(InstantItemUsePrestigePower.class)) choose();
		assertTrue(PrestigeHelper.getPrestige(player).hasActive(InstantItemUsePrestigePower.class));
		// Registering the configs again reloads them, and two ticks pass before the active state
		// is read.
		ModConfigs.register();
		host.tick(2);
		assertTrue(PrestigeHelper.getPrestige(player).hasActive(InstantItemUsePrestigePower.class), "the player's choice outlives the reload");
		// Choosing once more switches the power off, so instant eating doesn't affect tests that
		// run later.
		choose();
	}
}
