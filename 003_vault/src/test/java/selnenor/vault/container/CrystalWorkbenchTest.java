/*
 * Checks the crystal workbench menu on a Host that is started once and shared by both cases, and
 * also handed to MenuTest so that its placeAndUse can open the menu. Items go in by shift clicks
 * or are set directly on the tile. The tile's input, ingredient and output inventories are then
 * checked, and the output is recomputed from the inputs.
 */
package selnenor.vault.container;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.block.entity.CrystalWorkbenchTileEntity;
import selnenor.vault.core.vault.modifier.VaultModifierStack;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.item.InfusedCatalystItem;
import selnenor.vault.item.InscriptionItem;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.item.crystal.time.ValueCrystalTime;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class CrystalWorkbenchTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
		// MenuTest.placeAndUse reads MenuTest.host, so the host must be stored there before either
		// case calls it.
		MenuTest.host = host;
	}

	@Test
	void inscriptionAddsItsTimeToTheCrystalTakenOut() {
		ServerPlayer player = host.player();
		BlockPos pos = new BlockPos(5, 64, 5);
		MenuTest.placeAndUse(pos, new ItemStack(ModBlocks.CRYSTAL_WORKBENCH));
		CrystalWorkbenchContainer menu = assertInstanceOf(CrystalWorkbenchContainer.class, player.f_36096_);
		// The menu has 104 slots. Menu slots 27 and 28 are the player's inventory slots 0 and 1,
		// so the shift clicks below move the crystal into the input and the inscription into the
		// ingredients.
		assertEquals(104, menu.f_38839_.size());
		CrystalWorkbenchTileEntity tile = menu.getEntity();

		player.m_150109_().m_6836_(0, VaultCrystalItem.create(crystal -> crystal.setTime(new ValueCrystalTime(1200))));
		player.m_150109_().m_6836_(1, InscriptionItem.create(600));
		menu.m_150399_(27, 0, ClickType.QUICK_MOVE, player);
		menu.m_150399_(28, 0, ClickType.QUICK_MOVE, player);
		assertFalse(tile.getInput().m_7983_());
		// The output adds the inscription's 600 ticks to the crystal's 1200, giving 1800.
		assertEquals(1800, ((ValueCrystalTime) CrystalData.read(tile.getOutput().m_8020_(0)).getTime()).getTicks());

		// a reloaded workbench keeps its inputs
		CrystalWorkbenchTileEntity copy = new CrystalWorkbenchTileEntity(pos, tile.m_58900_());
		// The tile is saved and then loaded into a new one with the same position and state, and
		// the inscription's 600 ticks must survive.
		copy.m_142466_(tile.m_187482_());
		assertEquals(600, InscriptionItem.getTime(copy.getIngredients().m_8020_(0)));

		// taking the crystal out uses up the inputs
		menu.m_150399_(103, 0, ClickType.QUICK_MOVE, player);
		assertTrue(tile.getInput().m_7983_() && tile.getIngredients().m_7983_() && tile.getOutput().m_7983_());
		ItemStack taken = player.m_150109_().m_8020_(9);
		assertEquals(1800, ((ValueCrystalTime) CrystalData.read(taken).getTime()).getTicks());
	}

	@Test
	void wrongInputsAreRefused() {
		ServerPlayer player = host.player();
		MenuTest.placeAndUse(new BlockPos(5, 64, 9), new ItemStack(ModBlocks.CRYSTAL_WORKBENCH));
		CrystalWorkbenchContainer menu = (CrystalWorkbenchContainer) player.f_36096_;
		CrystalWorkbenchTileEntity tile = menu.getEntity();

		// only modifiable crystals go in; only catalysts and inscriptions are ingredients
		ItemStack locked = VaultCrystalItem.create(crystal -> crystal.getProperties().setUnmodifiable(true));
		// Slot 36 is the crystal input and slot 37 an ingredient slot. A locked crystal and an
		// emerald are both refused.
		assertFalse(menu.m_38853_(36).m_5857_(locked));
		assertFalse(menu.m_38853_(36).m_5857_(new ItemStack(Items.f_42616_)));
		assertFalse(menu.m_38853_(37).m_5857_(new ItemStack(Items.f_42616_)));

		// a crystal without modifiers takes no catalyst; an inscription needs a crystal of fixed time
		VaultModifierStack stack = new VaultModifierStack(VaultModifierRegistry.get(VaultMod.id("chaos_return")), 1);
		// Inputs are set straight on the tile's inventories, without going through the slot
		// checks, to see how the output and the cursed index react.
		tile.getInput().m_6836_(0, VaultCrystalItem.create(crystal -> {}));
		tile.getIngredients().m_6836_(3, InfusedCatalystItem.create(true, List.of(stack)));
		assertTrue(tile.getOutput().m_7983_());
		// The catalyst at ingredient slot 3 is made cursed, so the menu reports 3 as the first
		// cursed ingredient. Once an inscription replaces it the index is -1, and the output stays
		// empty in both cases.
		assertEquals(3, menu.getFirstCursedIngredient());
		tile.getIngredients().m_6836_(3, InscriptionItem.create(600));
		assertTrue(tile.getOutput().m_7983_());
		assertEquals(-1, menu.getFirstCursedIngredient());
	}
}
