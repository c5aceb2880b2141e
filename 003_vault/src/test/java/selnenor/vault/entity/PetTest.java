/*
 * Tests the pet catalogue and one pet's behaviour in a shared world with a 7 by 7 floor around x
 * 20. The catalogue part checks that a model type lists all its variants when asked without a
 * player, but only unlocked ones for a player's UUID, where a variant comes from the unlock data
 * or from a reward. The goat part checks its blink, bash and sleep traits through the GeckoLib
 * animation controllers, and that the pet type and trait list survive a save and load.
 */
package selnenor.vault.entity;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.entity.entity.pet.PetHelper;
import selnenor.vault.entity.entity.pet.PetModelType;
import selnenor.vault.init.ModEntities;
import selnenor.vault.world.data.CompanionVariantUnlockData;
import selnenor.vault.www.Reward;
import selnenor.vault.www.RewardsManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib3.core.controller.AnimationController;

import standin.Host;

class PetTest {
	static Host host;
	static ServerLevel level;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
		level = host.overworld();
		for (int x = -3; x <= 3; x++)
			for (int z = -3; z <= 3; z++) level.m_46597_(new BlockPos(x + 20, 63, z), Blocks.f_50069_.m_49966_());
	}

	/**
	 * Reduces variants to their type strings so lists can be compared directly.
	 */
	static List<String> types(List<PetHelper.PetVariant> variants) {
		return variants.stream().map(PetHelper.PetVariant::type).toList();
	}

	@Test
	void catalogueOffersVariantsByRewardAndUnlock() {
		assertEquals(18, selnenor.vault.entity.entity.pet.PetModelRegistry.getTypes().size());
		assertEquals(List.of("venus", "skeleton_husky"), types(List.of(PetModelType.HUSKY.getVariants())));
		assertEquals(0.5F, PetHelper.getVariant("black_cat").orElseThrow().dimensions().width());
		assertEquals("fly", PetHelper.getVariant("reddragon").orElseThrow().movement());

		UUID player = host.player().m_142081_();
		assertEquals(List.of("venus"), types(PetModelType.HUSKY.getVariants(player)));
		// This unlock stays in the shared level data for any later test.
		CompanionVariantUnlockData.get(level).unlock(player, "skeleton_husky");
		assertEquals(List.of("venus", "skeleton_husky"), types(PetModelType.HUSKY.getVariants(player)));

		assertFalse(types(PetModelType.UNICORN.getVariants(player)).contains("dino"), "dino needs its reward");
		// The dino variant shows for the unicorn only once the player's reward data holds the dino
		// companion model.
		RewardsManager.getInstance().getRewardData(player).addModel(Reward.ArmorPiece.COMPANION, VaultMod.id("dino"));
		assertTrue(types(PetModelType.UNICORN.getVariants(player)).contains("dino"));
	}

	@Test
	void goatBlinksBashesSleepsAndKeepsItsTraits() {
		PetEntity pet = ModEntities.PET.m_20615_(level);
		pet.m_6034_(20.5, 64, 0.5);
		pet.setPetType("goat");
		level.m_7967_(pet);
		var data = pet.getFactory().getOrCreateAnimationData(pet.m_142049_());
		AnimationController<?> blink = data.getAnimationControllers().get("Blink");
		AnimationController<?> ram = data.getAnimationControllers().get("RamAnimation");
		var renderer = EntityRenderers.create(ModEntities.PET);

		host.tick(40);
		assertEquals("blink", blink.getCurrentAnimation().getRawAnimationList().get(0));
		// A render call comes before isPlaying is checked; the blink was already set after 40
		// ticks.
		renderer.m_7392_(pet, 0, 0, null, null, 0);
		assertTrue(blink.isPlaying(), "blink shows once set");
		assertEquals("idle", data.getAnimationControllers().get("Custom").getCurrentAnimation().getRawAnimationList().get(0));
		assertNull(ram.getCurrentAnimation());
		pet.m_6034_(21.0, 64, 0.5); // a step keeps it awake
		// Sixty ticks after the step the bash is set, and a render call shows it playing.
		host.tick(60);
		assertEquals("bash", ram.getCurrentAnimation().getRawAnimationList().get(0));
		renderer.m_7392_(pet, 0, 0, null, null, 0);
		assertTrue(ram.isPlaying(), "the periodic bash shows");

		assertFalse(pet.m_5803_());
		host.tick(50);
		assertTrue(pet.m_5803_(), "100 still ticks");
		renderer.m_7392_(pet, 0, 0, null, null, 0);
		assertFalse(ram.isPlaying(), "asleep: the trait animations stop");
		// A half block move wakes it within one tick.
		pet.m_6034_(21.5, 64, 0.5);
		host.tick(1);
		assertFalse(pet.m_5803_(), "moving wakes it");

		CompoundTag saved = new CompoundTag();
		pet.m_20240_(saved);
		PetEntity loaded = ModEntities.PET.m_20615_(level);
		loaded.m_20258_(saved);
		assertEquals("goat", loaded.getPetType());
		// The saved trait list keeps its order, with custom_animation twice.
		assertEquals(List.of("custom_animation", "blink", "sleep_action", "custom_animation"), loaded.getTraits().stream().map(t -> t.getType()).toList());
		// Index 1 is the blink trait; its full NBT must match, not only its type.
		assertEquals(pet.getTraits().get(1).serializeNBT(), loaded.getTraits().get(1).serializeNBT());
	}
}
