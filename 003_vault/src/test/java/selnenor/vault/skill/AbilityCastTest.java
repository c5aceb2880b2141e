/*
 * Casts abilities as the player would, through their quickfire keys and the abilities screen,
 * against floating creepers placed ahead along +z. It checks damage, mana cost and cooldown
 * lengths. All four tests share one host and player, so learned skills, worn gear and cooldowns
 * carry over between them. Specializations are switched on the same SpecializedSkill object before
 * their tier is learned. Target health and hurt cooldowns are reset between casts so an earlier
 * hit cannot mask a later one.
 */
package selnenor.vault.skill;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.screen.player.AbilitiesElementContainerScreen;
import selnenor.vault.entity.entity.VaultGrenade;
import selnenor.vault.init.ModAbilities;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.mana.Mana;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.world.data.PlayerAbilitiesData;
import selnenor.vault.world.data.PlayerVaultStatsData;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class AbilityCastTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void arcaneBeamRailAndPrismHurtWhatTheyReach() {
		ServerPlayer player = host.player();
		// 10 ability power on the main hand sets the beam's hit at 5 and the rail's hit at 8 to
		// 12.
		Abilities.wear(player, EquipmentSlot.MAINHAND, ModGearAttributes.ABILITY_POWER, 10.0F);
		// Both creepers start at 20 health; only the near one is within the beam's first target.
		Creeper near = Abilities.mob(host, 4.5), far = Abilities.mob(host, 8.5);
		Abilities.learn(player, ModAbilities.ARCANE_BASE);
		Mana.set(player, 100.0F);
		// The key stays down, so the beam channels across the following ticks.
		Abilities.key(host, ModAbilities.ARCANE, true);
		// At 20 mana a second, two ticks cost about 2 mana, so 100 drops to about 98.
		host.tick(2);
		assertEquals(15.0F, near.m_21223_(), 0.01F, "5 (half of 10 ability power); the next tick's hit falls in the hurt cooldown");
		assertEquals(20.0F, far.m_21223_(), "the beam pierces one target");
		assertEquals(98.0F, Mana.get(player), 0.5F, "20 mana a second");
		// Letting go of the key and passing one more tick is what puts the ability on cooldown.
		Abilities.key(host, ModAbilities.ARCANE, false);
		host.tick(1);
		assertTrue(Abilities.castable(player, ModAbilities.ARCANE).isOnCooldown(), "releasing starts the cooldown");
		near.m_21153_(20.0F);
		near.f_19802_ = 0; // past the hurt cooldown of the beam's hit

		SpecializedSkill arcane = (SpecializedSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.ARCANE).orElseThrow();
		// The rail is selected before its tier is learned, so the next tap fires the rail.
		arcane.specialize(ModAbilities.ARCANE_RAIL);
		Abilities.learn(player, ModAbilities.ARCANE_RAIL);
		// A pierce value of 2 on the chest piece lets the rail pass through to the far creeper as
		// well.
		Abilities.wear(player, EquipmentSlot.CHEST, EtchingGearAttributes.RAIL_PIERCE, 2);
		Abilities.tap(host, ModAbilities.ARCANE);
		// 10 power times 0.8 to 1.2 is 8 to 12 damage, so 20 health ends between 8 and 12.
		assertTrue(near.m_21223_() <= 12.0F && near.m_21223_() >= 8.0F, "0.8 to 1.2 of ability power");
		assertTrue(far.m_21223_() < 20.0F, "the etching lets the rail pierce two");
		assertEquals(200, Abilities.castable(player, ModAbilities.ARCANE).getCooldown().orElseThrow().getMaxTicks());

		arcane.specialize(ModAbilities.ARCANE_PRISM);
		Abilities.learn(player, ModAbilities.ARCANE_PRISM);
		near.m_21153_(20.0F);
		far.m_21153_(20.0F);
		// Both targets are healed and their hurt cooldowns cleared so each pulse's damage shows.
		near.f_19802_ = far.f_19802_ = 0;
		Abilities.tap(host, ModAbilities.ARCANE);
		assertEquals(17.0F, near.m_21223_(), 0.01F, "first pulse (diagonal beams) hits the prism's own target");
		assertEquals(20.0F, far.m_21223_(), "the mob straight behind is off the diagonals");
		// After another 20 ticks the straight-beam pulse fires.
		host.tick(20);
		assertEquals(17.0F, far.m_21223_(), 0.01F, "second pulse (straight beams) reaches it");
	}

	@Test
	void manaBarrierWallsThePlayerInForItsDurationThenCoolsDown() {
		ServerPlayer player = host.player();
		ServerLevel level = host.overworld();
		// Nothing is learned yet, so the tap places no wall.
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		// The probe position is 3 blocks along +x from the player's block position.
		BlockPos wall = player.m_142538_().m_142082_(3, 0, 0);
		assertFalse(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "not learned: nothing");

		Abilities.learn(player, ModAbilities.MANA_BARRIER_BASE);
		Mana.set(player, 20.0F);
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		assertFalse(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "20 mana is short of 30");

		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		assertTrue(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER));
		// Offset 3 on x, y and z is part of the wall, while offset 2 on x is empty, so the wall is
		// a shell.
		assertTrue(level.m_8055_(player.m_142538_().m_142082_(3, 3, -3)).m_60713_(ModBlocks.MANA_BARRIER), "corner of the shell");
		assertFalse(level.m_8055_(player.m_142538_().m_142082_(2, 0, 0)).m_60713_(ModBlocks.MANA_BARRIER), "hollow inside");
		// The 30 mana cost takes 100 down to 70.
		assertEquals(70.0F, Mana.get(player), 0.5F);
		assertEquals(600, Abilities.castable(player, ModAbilities.MANA_BARRIER).getCooldown().orElseThrow().getMaxTicks());

		// After 200 ticks the wall is gone, but the 600-tick cooldown is still running.
		host.tick(200);
		assertFalse(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "removed after 200 ticks");
		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		assertFalse(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "on cooldown");
		// 600 more ticks clear the cooldown whatever point it counted from.
		host.tick(600);
		Abilities.tap(host, ModAbilities.MANA_BARRIER);
		assertTrue(level.m_8055_(wall).m_60713_(ModBlocks.MANA_BARRIER), "cooldown over");
		// The second wall expires, like the first, before the test ends, so it does not stay in
		// the shared world.
		host.tick(200);
	}

	@Test
	void grenadeIsLearnedFromTheAbilitiesScreenForASkillPointThenCasts() {
		ServerPlayer player = host.player();
		PlayerVaultStats stats = PlayerVaultStatsData.get(host.overworld()).getVaultStats(player);
		AbilitiesElementContainerScreen screen = Abilities.openScreen(host);
		// Each row's text begins with a marker and ends with tier/maximum; the click lands one
		// pixel inside the row's corner.
		LabelElement<?> row = Abilities.row(screen, "> Grenade Base 0/1");
		screen.m_6375_(row.x() + 1, row.y() + 1, 0);
		// The click is sent to the server, and a tick lets it be handled.
		host.tick(1);
		TieredSkill grenade = (TieredSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.GRENADE_BASE).orElseThrow();
		assertEquals(0, grenade.getUnmodifiedTier(), "no skill point: refused");
		assertEquals(0, stats.getUnspentSkillPoints());

		// Adding exactly the experience still needed gives one level, which supplies the skill
		// point the next click spends.
		PlayerVaultStatsData.get(host.overworld()).addVaultExp(player, stats.getExpNeededToNextLevel());
		screen.m_6375_(row.x() + 1, row.y() + 1, 0);
		host.tick(1);
		assertEquals(1, grenade.getUnmodifiedTier());
		assertEquals(0, stats.getUnspentSkillPoints(), "the point is spent");
		// The shown screen is read again before looking for the updated row.
		screen = (AbilitiesElementContainerScreen) Minecraft.m_91087_().f_91080_;
		Abilities.row(screen, "> Grenade Base 1/1");

		// A second level's worth of experience pays for the specialization point.
		PlayerVaultStatsData.get(host.overworld()).addVaultExp(player, stats.getExpNeededToNextLevel());
		row = Abilities.row(screen, "  Chain Lightning Orbs 0/1");
		screen.m_6375_(row.x() + 1, row.y() + 1, 0);
		host.tick(1);
		SpecializedSkill lightning = (SpecializedSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.CHAIN_LIGHTNING).orElseThrow();
		assertEquals(ModAbilities.CHAIN_LIGHTNING_ORBS, lightning.getSpecialization().getId(), "learning a specialization selects it");
		// The open screen is closed before the grenade is cast.
		Minecraft.m_91087_().f_91080_.m_7379_();

		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.GRENADE);
		// Exactly one grenade is found within 8 blocks of the player's bounding box after the tap.
		assertEquals(1, host.overworld().m_6443_(VaultGrenade.class, player.m_142469_().m_82400_(8.0), g -> true).size(), "cast with its key");
	}

	@Test
	void aClickOnALearnedSpecializationSelectsIt() {
		ServerPlayer player = host.player();
		// Both tiers are learned directly with the free points learn supplies, so no skill point
		// is left to spend.
		Abilities.learn(player, ModAbilities.EARTHQUAKE_BASE);
		Abilities.learn(player, ModAbilities.EARTHQUAKE_SINGULARITY);
		AbilitiesElementContainerScreen screen = Abilities.openScreen(host);
		LabelElement<?> row = Abilities.row(screen, "  Earthquake Singularity 1/1");
		screen.m_6375_(row.x() + 1, row.y() + 1, 0);
		host.tick(1);
		SpecializedSkill earthquake = (SpecializedSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(ModAbilities.EARTHQUAKE).orElseThrow();
		assertEquals(ModAbilities.EARTHQUAKE_SINGULARITY, earthquake.getSpecialization().getId(), "selected with no point to spend");
		Minecraft.m_91087_().f_91080_.m_7379_();
	}
}
