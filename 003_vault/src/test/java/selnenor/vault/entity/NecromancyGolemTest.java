/*
 * Tests the necromancy ability end to end: the player holds a sword with 10 ability power and
 * casts through the ability key, the first cast summons one golem, and a second cast adds a stack
 * to it instead of a second golem. Stacks set the golem's width and its hit damage, and show on
 * the owner's effect amplifier. The golem ignores hits from its owner's side, returns beside the
 * owner when left behind, and is removed when its time runs out.
 */
package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.entity.entity.greed.acid.AcidFiendEntity;
import selnenor.vault.entity.entity.necromancy.NecromancyGolemEntity;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModAbilities;
import selnenor.vault.mana.Mana;
import selnenor.vault.skill.Abilities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

class NecromancyGolemTest {
	@Test
	void summonedGolemGrowsWithStacksHitsForTheOwnersAbilityPowerFollowsAndExpires() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		for (int x = -10; x <= 50; x++)
			for (int z = -6; z <= 6; z++) level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
		// The implicit modifier is written back to the stack before it is equipped, so the 10
		// ability power is present when the golem's damage is worked out.
		ItemStack wand = new ItemStack(ModItems.SWORD);
		VaultGearData gear = VaultGearData.read(wand);
		gear.addModifier(VaultGearModifier.AffixType.IMPLICIT, new VaultGearModifier<>(ModGearAttributes.ABILITY_POWER, 10.0F));
		gear.write(wand);
		player.m_8061_(EquipmentSlot.MAINHAND, wand);
		player.m_6034_(0.5, 64, 0.5);

		// Cast twice with the necromancy key: one golem beside the caster, then a second stack on it.
		Abilities.learn(player, ModAbilities.NECROMANCY_BASE);
		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.NECROMANCY);
		List<NecromancyGolemEntity> golems = level.m_6443_(NecromancyGolemEntity.class, player.m_142469_().m_82400_(8.0), g -> true);
		assertEquals(1, golems.size());
		NecromancyGolemEntity golem = golems.get(0);
		// One stack gives a scale of 0.6 on the 1.4 base width.
		assertEquals(1.4F * 0.6F, golem.m_20205_(), 1e-4);
		// A cast costs 30 of the 100 mana.
		assertEquals(70.0F, Mana.get(player), 0.5F);
		// The test waits 200 ticks between the two casts.
		host.tick(200);
		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.NECROMANCY);
		// The search box is three times as wide as the first, so a second golem anywhere near
		// would make the lists differ.
		assertEquals(golems, level.m_6443_(NecromancyGolemEntity.class, player.m_142469_().m_82400_(24.0), g -> true), "still one golem");
		assertEquals(2, golem.getStacks());
		assertEquals(70.0F, Mana.get(player), 0.5F, "the stack costs the cast's mana");
		// Two stacks give 0.6 + 0.1 = 0.7.
		assertEquals(1.4F * 0.7F, golem.m_20205_(), 1e-4, "grows 0.1 a stack");
		assertFalse(golem.m_6469_(DamageSource.m_19344_(player), 5.0F), "its owner's side cannot hurt it");
		host.tick(20);
		// Two stacks show as amplifier 1.
		assertEquals(1, player.m_21124_(ModEffects.NECROMANCY_SUMMONS).m_19564_(), "owner's effect shows stacks - 1");

		AcidFiendEntity fiend = ModEntities.ACID_FIEND.m_20615_(level);
		fiend.m_6034_(5.5, 64, 0.5);
		level.m_7967_(fiend);
		// Ticks until the fiend first loses health, for at most 100 ticks.
		for (int i = 0; i < 100 && fiend.m_21223_() >= 24.0F; i++) host.tick(1);
		assertEquals(24.0F - 10.0F, fiend.m_21223_(), 1e-4, "ability power 10 x 0.5 x 2 stacks");
		fiend.m_146870_();

		// Moves the owner 40 blocks away; after a single tick the golem must be within 2 to 4
		// blocks of it.
		player.m_6034_(40.5, 64, 0.5);
		host.tick(1);
		double distance = Math.sqrt(golem.m_20280_(player));
		assertTrue(distance >= 2.0 && distance <= 4.0, "brought back beside its owner: " + distance);
		// After 400 more ticks the golem must be gone.
		host.tick(400);
		assertTrue(golem.m_146910_(), "gone when its time is up");
	}
}
