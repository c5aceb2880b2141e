/*
 * Checks gear forge recipes using two recipes added to the configured list: one needs three
 * emeralds and a stick, and one takes no inputs and gives a unique piece. A craft takes inputs
 * from anywhere in the inventory, gives unidentified gear marked with the crafter's name and
 * raises the crafter's proficiency by one. The unique recipe stays disabled until proficiency
 * reaches its last step. Gear that does not fit in a full inventory is dropped at the player's
 * feet.
 */
package selnenor.vault.gear;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.config.entry.recipe.ConfigGearRecipe;
import selnenor.vault.gear.crafting.recipe.GearForgeRecipe;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.world.data.PlayerProficiencyData;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Host;

class ForgeRecipeTest {
	static ResourceLocation id(String path) {
		return new ResourceLocation("the_vault", path);
	}

	@Test
	void gearForgeRecipesTakeTheirInputsAndGiveRolledGear() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		Inventory inv = player.m_150109_();
		List<ConfigGearRecipe> configured = ModConfigs.VOID_STONE_RECIPES.getConfigRecipes();
		configured.add(new ConfigGearRecipe(id("forged_sword"), id("sword"),
				List.of(new ConfigGearRecipe.Input(new ResourceLocation("emerald"), 3), new ConfigGearRecipe.Input(new ResourceLocation("stick"), 1))));
		configured.add(new ConfigGearRecipe(id("forged_unique"), id("unique_shard"), List.of()));
		GearForgeRecipe sword = ModConfigs.VOID_STONE_RECIPES.getRecipe(id("forged_sword")).orElseThrow();

		inv.m_6836_(0, new ItemStack(Items.f_42616_, 2));
		inv.m_6836_(1, new ItemStack(Items.f_42398_));
		// Two emeralds in slot 0 are short of three, so nothing is taken and slot 0 keeps both.
		assertTrue(sword.craft(player).m_41619_(), "two emeralds are short of three");
		assertEquals(2, inv.m_8020_(0).m_41613_());

		// Three more emeralds in slot 2 make five in all; the craft takes three across the slots,
		// leaving two, and takes the stick.
		inv.m_6836_(2, new ItemStack(Items.f_42616_, 3));
		ItemStack crafted = sword.craft(player);
		assertSame(ModItems.SWORD, crafted.m_41720_());
		assertEquals(2, inv.f_35974_.stream().filter(s -> s.m_41720_() == Items.f_42616_).mapToInt(ItemStack::m_41613_).sum());
		assertTrue(inv.f_35974_.stream().noneMatch(s -> s.m_41720_() == Items.f_42398_ && !s.m_41619_()));
		VaultGearData data = VaultGearData.read(crafted);
		assertEquals(VaultGearState.UNIDENTIFIED, data.getState());
		assertEquals("Player", data.getFirstValue(ModGearAttributes.CRAFTED_BY).orElseThrow());
		assertTrue(inv.f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.SWORD), "given to the crafter");
		// One craft raises proficiency from 0 to 1.
		assertEquals(1, PlayerProficiencyData.get(host.server()).getProficiency(player));

		// a unique shard needs the last proficiency step (10 crafts at level 0)
		GearForgeRecipe unique = ModConfigs.VOID_STONE_RECIPES.getRecipe(id("forged_unique")).orElseThrow();
		assertTrue(unique.craft(player).m_41619_());
		assertTrue(unique.getDisabledText().get(0).getString().contains("Master"));
		// Adding 9 to the 1 already earned gives 10, which lets the unique recipe craft.
		PlayerProficiencyData.get(host.server()).addProficiency(player, 9);
		ItemStack shard = unique.craft(player);
		// The output configured as unique_shard comes out as a sword that carries a Unique roll
		// type and the vault_blade pool.
		assertSame(ModItems.SWORD, shard.m_41720_());
		VaultGearData uniqueData = VaultGearData.read(shard);
		assertEquals("Unique", uniqueData.getFirstValue(ModGearAttributes.GEAR_ROLL_TYPE).orElseThrow());
		assertEquals(id("vault_blade"), uniqueData.getFirstValue(ModGearAttributes.GEAR_UNIQUE_POOL).orElseThrow());

		// a crafter whose inventory is full gets the crafted gear dropped at their feet
		for (int i = 0; i < 36; i++) inv.m_6836_(i, new ItemStack(Items.f_42398_, 64));
		inv.m_6836_(0, new ItemStack(Items.f_42616_, 4));
		assertSame(ModItems.SWORD, sword.craft(player).m_41720_());
		assertEquals(1, player.f_19853_.m_6443_(ItemEntity.class, player.m_142469_().m_82400_(2.0), e -> e.m_32055_().m_41720_() == ModItems.SWORD).size());
	}
}
