/*
 * Drives the mod's recipes the way the game does. The companion trail dye recipe is fetched from
 * the serializer registry by id, read from empty JSON and matched against a 3x3 grid. The etching
 * and plain-etching anvil cases post Forge anvil events and read the output the mod's listener
 * sets on them. One host is shared through a static field, so the greed tier set by command in one
 * test stays set for any test that runs later.
 */
package selnenor.vault.recipe;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.gear.VaultGearRarity;
import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.gear.EtchingItem;

import java.util.Random;
import selnenor.vault.item.CompanionParticleTrailItem;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class RecipeTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@SuppressWarnings("unchecked")
	@Test
	void companionTrailDyeBlendsTheTrailWithItsDyes() {
		// Reading the serializer with an empty JSON object still yields a working recipe, and that
		// recipe reports the same serializer back.
		var serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation("the_vault", "companion_trail_dye"));
		Recipe<CraftingContainer> recipe = (Recipe<CraftingContainer>) serializer.m_6729_(new ResourceLocation("the_vault", "trail_dye"), new JsonObject());
		assertSame(serializer, recipe.m_7707_());

		// Slots are indexed row by row, so 0 is top-left, 4 is the centre and 8 is bottom-right.
		CraftingContainer grid = new CraftingContainer(null, 3, 3);
		ItemStack trail = new ItemStack(ModItems.COMPANION_PARTICLE_TRAIL);
		CompanionParticleTrailItem.setColour(trail, 0xFF0000);
		grid.m_6836_(0, trail);
		// A trail with no dye does not match.
		assertFalse(recipe.m_5818_(grid, host.overworld()), "a trail alone");
		Item blue = new DyeItem(DyeColor.BLUE, new Item.Properties());
		grid.m_6836_(4, new ItemStack(blue));
		// For the expected colour, the factor 255/157 ≈ 1.624 turns the averaged 34 into 55 (0x37)
		// and 85 into 138 (0x8A), giving 0xFF378A.
		assertTrue(recipe.m_5818_(grid, host.overworld()));
		// (255,0,0) and blue (60,68,170) average to (157,34,85), rescaled so red is 255 again
		assertEquals(0xFF378A, CompanionParticleTrailItem.getColour(recipe.m_5874_(grid)));
		// The result is built on its own stack, so the trail in the grid keeps its red.
		assertEquals(0xFF0000, CompanionParticleTrailItem.getColour(trail), "the input is not changed");

		// A sword in the bottom-right slot is neither a trail nor a dye, and that alone makes the
		// grid fail to match.
		grid.m_6836_(8, new ItemStack(ModItems.SWORD));
		assertFalse(recipe.m_5818_(grid, host.overworld()), "anything else in the grid refuses it");
	}

	@Test
	void etchingAnvilRecipeEtchesGearForAPlayerOfTheEtchingsGreedTier() {
		ResourceLocation id = new ResourceLocation("the_vault", "piercing");
		// orElseThrow fails the test if no etching is created for this id and config.
		ItemStack etching = EtchingItem.create(id, ModConfigs.ETCHINGS.getEtchingConfig(id), new Random(), 10).orElseThrow();
		ItemStack sword = new ItemStack(ModItems.SWORD);
		VaultGearData identified = VaultGearData.read(sword);
		// The sword is marked identified and written back before it meets the etching.
		identified.setState(VaultGearState.IDENTIFIED);
		identified.write(sword);
		// The player is still at greed tier 0 here. An empty output stack after posting means the
		// listener refused the pair.
		AnvilUpdateEvent refused = new AnvilUpdateEvent(sword, etching, "", 0, host.player());
		MinecraftForge.EVENT_BUS.post(refused);
		assertTrue(refused.getOutput().m_41619_(), "a tier 2 etching for a greed tier 0 player");

		// The command raises the player's greed tier to 2, which matches the etching's tier.
		host.command("greed set_tier Player 2");
		AnvilUpdateEvent event = new AnvilUpdateEvent(sword, etching, "", 0, host.player());
		MinecraftForge.EVENT_BUS.post(event);
		VaultGearData out = VaultGearData.read(event.getOutput());
		assertEquals(VaultGearRarity.UNIQUE, out.getRarity());
		assertEquals(id, out.getFirstValue(ModGearAttributes.ETCHING).orElseThrow());
		assertEquals(1, out.getModifiers(VaultGearModifier.AffixType.IMPLICIT).size());
		// Posting the repair event stands for taking the result from the anvil. The listener then
		// empties both input stacks.
		MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(host.player(), sword, etching, event.getOutput()));
		assertTrue(sword.m_41619_() && etching.m_41619_(), "taking the result uses both inputs");

		// The etched output paired with a freshly created etching is offered again.
		AnvilUpdateEvent again = new AnvilUpdateEvent(event.getOutput(), EtchingItem.create(id, ModConfigs.ETCHINGS.getEtchingConfig(id), new Random(), 10).orElseThrow(), "", 0, host.player());
		MinecraftForge.EVENT_BUS.post(again);
		assertTrue(again.getOutput().m_41619_(), "etched gear is not etched twice");
	}

	@Test
	void godTokenAnvilRecipeNeverCrafts() {
		// The etching stack is made directly rather than through EtchingItem.create, and it yields
		// no output with a plain sword.
		AnvilUpdateEvent event = new AnvilUpdateEvent(new ItemStack(ModItems.SWORD), new ItemStack(ModItems.ETCHING), "", 0, host.player());
		MinecraftForge.EVENT_BUS.post(event);
		assertTrue(event.getOutput().m_41619_());
	}
}
