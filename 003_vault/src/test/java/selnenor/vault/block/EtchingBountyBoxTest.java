/*
 * Tests three vault blocks in a running host. The etching application table takes gear and an
 * etching by shift-click and previews the etched gear only once the gear is identified. It checks
 * the player's greed tier against the etching, refuses gear already etched, saves its inputs and
 * drops them when broken. The bounty table opens a menu for its own position, accepts only bounty
 * pearls and keeps them on its dropped item. A cardboard box, used once, gives its opener the loot
 * table's draws plus what event listeners add, and disappears.
 */
package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.BountyTableTileEntity;
import selnenor.vault.block.entity.EtchingApplicationTableTileEntity;
import selnenor.vault.block.entity.EtchingApplicationTableTileEntity.EtchingCompatibility;
import selnenor.vault.container.BountyContainer;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.LootableBlockGenerationEvent;
import selnenor.vault.container.EtchingApplicationTableContainer;
import selnenor.vault.gear.VaultGearRarity;
import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.gear.EtchingItem;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

import standin.Host;

class EtchingBountyBoxTest {
	/**
	 * Builds an etching item for the_vault:name from its config with a new Random and 10;
	 * orElseThrow fails the test when no item can be made.
	 */
	private static ItemStack etching(String name) {
		ResourceLocation id = new ResourceLocation("the_vault", name);
		return EtchingItem.create(id, ModConfigs.ETCHINGS.getEtchingConfig(id), new Random(), 10).orElseThrow();
	}

	@Test
	void tableEtchesGearForAPlayerOfTheEtchingsGreedTier() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		Inventory inventory = player.m_150109_();
		BlockPos pos = new BlockPos(0, 64, 40);
		EtchingApplicationTableContainer menu = Blocks.placeAndOpen(pos, ModBlocks.ETCHING_APPLICATION_TABLE, EtchingApplicationTableContainer.class);
		EtchingApplicationTableTileEntity tile = menu.getTileEntity();

		// shift-clicked from the hotbar, the sword goes to the gear slot and the etching to its slot
		inventory.m_6836_(0, new ItemStack(ModItems.SWORD));
		inventory.m_6836_(1, etching("piercing"));
		// Menu slots 27 and 28 are inventory slots 0 and 1, holding the sword and the etching.
		menu.m_7648_(player, 27);
		menu.m_7648_(player, 28);
		// an unidentified sword cannot be etched; identified, the output shows the etched sword
		assertEquals(EtchingCompatibility.UNMODIFIABLE, tile.getCompatibility(-1));
		assertTrue(tile.getOutputStack().m_41619_());
		ItemStack sword = tile.getGearStack();
		VaultGearData swordData = VaultGearData.read(sword);
		swordData.setState(VaultGearState.IDENTIFIED);
		swordData.write(sword);
		// After the sword stack is rewritten in place, the gear input is notified so the output
		// read next reflects the identified sword.
		tile.getGearInput().m_6596_();
		ItemStack preview = tile.getOutputStack();
		VaultGearData previewData = VaultGearData.read(preview);
		// The preview is the sword at UNIQUE rarity, with the piercing etching as its ETCHING
		// attribute and Piercing at the front of its name.
		assertEquals(VaultGearRarity.UNIQUE, previewData.getRarity());
		assertEquals(new ResourceLocation("the_vault", "piercing"), previewData.getFirstValue(ModGearAttributes.ETCHING).orElseThrow());
		assertTrue(preview.m_41786_().getString().startsWith("Piercing "));

		// a tier 2 etching is refused below greed tier 2
		assertEquals(EtchingCompatibility.INSUFFICIENT_GREED_TIER, tile.getCompatibility(0));
		assertFalse(menu.f_38839_.get(38).m_8010_(player));
		host.command("greed set_tier Player 2");
		assertEquals(EtchingCompatibility.COMPATIBLE, tile.getCompatibility(2));
		// With the tier raised to 2, shift-clicking the output consumes the gear and the etching,
		// and the etched sword lands in inventory slot 9.
		menu.m_7648_(player, 38);
		assertTrue(tile.getGearStack().m_41619_() && tile.getEtchingStack().m_41619_() && tile.getOutputStack().m_41619_());
		ItemStack etched = inventory.m_8020_(9);
		assertTrue(VaultGearData.read(etched).hasAttribute(ModGearAttributes.ETCHING));

		// etched gear takes no second etching; the table keeps its inputs when saved and drops them when broken
		tile.getGearInput().m_6836_(0, etched.m_41777_());
		tile.getEtchingInput().m_6836_(0, etching("warding"));
		assertEquals(EtchingCompatibility.ALREADY_ETCHED, tile.getCompatibility(2));
		assertTrue(tile.getOutputStack().m_41619_());
		// A new tile loaded from the saved tag still holds the sword.
		EtchingApplicationTableTileEntity loaded = new EtchingApplicationTableTileEntity(pos, level.m_8055_(pos));
		loaded.m_142466_(tile.m_187482_());
		assertEquals(ModItems.SWORD, loaded.getGearStack().m_41720_());
		player.m_6915_();
		Blocks.breakBlock(pos);
		// Exactly two item entities end up at the table's position after the break.
		assertEquals(2, level.entities().stream().filter(e -> e instanceof ItemEntity item && item.m_142538_().equals(pos)).count());
	}

	@Test
	void bountyTableOpensThePlayersBountiesAndKeepsItsPearlOnItsItem() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		BlockPos pos = new BlockPos(0, 64, 44);
		BountyContainer menu = Blocks.placeAndOpen(pos, ModBlocks.BOUNTY_TABLE, BountyContainer.class);
		BountyTableTileEntity tile = (BountyTableTileEntity) level.m_7702_(pos);
		// The menu carries the table's position.
		assertEquals(pos, menu.getPos());

		// only bounty pearls go into its slot, by shift-click or by a hopper
		player.m_150109_().m_6836_(0, new ItemStack(Items.f_42398_));
		player.m_150109_().m_6836_(1, new ItemStack(ModItems.BOUNTY_PEARL, 3));
		// The stick can move nowhere, so the shift-click returns an empty stack.
		assertTrue(menu.m_7648_(player, 27).m_41619_());
		menu.m_7648_(player, 28);
		assertEquals(3, tile.getInventory().m_8020_(0).m_41613_());
		IItemHandler hopper = tile.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.UP).orElseThrow();
		// The hopper-side handler also refuses the stick and returns it whole.
		assertEquals(1, hopper.insertItem(0, new ItemStack(Items.f_42398_), false).m_41613_());
		player.m_6915_();

		// broken, its item keeps the pearls (listed in its tooltip); placed again, they are back
		Blocks.breakBlock(pos);
		ItemStack drop = Blocks.drop(ModBlocks.BOUNTY_TABLE);
		// One tooltip line starts with 3x, for the three pearls kept on the item.
		assertTrue(drop.m_41651_(player, TooltipFlag.Default.NORMAL).stream().anyMatch(line -> line.getString().startsWith("3x")));
		Blocks.place(pos, drop);
		assertEquals(3, ((BountyTableTileEntity) level.m_7702_(pos)).getInventory().m_8020_(0).m_41613_());
	}

	@Test
	void cardboardBoxGivesTheLootOfItsTableAndIsUsedUp() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		Object owner = new Object();
		// The listener, registered under a fresh owner object, adds one stick to generated loot in
		// the PRE phase; the same owner releases it at the end of the test.
		CommonEvents.LOOTABLE_BLOCK_GENERATION_EVENT.register(owner, data -> {
			if (data.getPhase() == LootableBlockGenerationEvent.Phase.PRE) {
				data.getLoot().add(new ItemStack(Items.f_42398_));
			}
		});
		// Emptying the inventory makes the checks below see only what the box gave.
		player.m_150109_().m_6211_();

		// its table's draws (iron, gold or diamonds) and what a listener adds go to the opener
		ItemStack box = new ItemStack(ModBlocks.CARDBOARD_BOX);
		// The loot table id goes into the item's BlockEntityTag, the standard tag a placed block
		// item copies onto its block entity.
		box.m_41698_("BlockEntityTag").m_128359_("LootTable", "the_vault:cardboard_box");
		BlockPos pos = new BlockPos(0, 64, 48);
		Blocks.place(pos, box);
		Blocks.useOn(pos, ItemStack.f_41583_);
		// One use empties the position: the box is gone.
		assertTrue(level.m_8055_(pos).m_60795_());
		List<Item> got = player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).map(ItemStack::m_41720_).toList();
		assertTrue(got.contains(Items.f_42398_));
		// The listener's stick plus at least one draw must be present, and every item must be one
		// of the four listed.
		assertTrue(got.size() >= 2 && got.stream().allMatch(item -> List.of(Items.f_42398_, Items.f_42416_, Items.f_42417_, Items.f_42415_).contains(item)), got.toString());

		// a box whose table is unknown gives only what listeners add
		player.m_150109_().m_6211_();
		box = new ItemStack(ModBlocks.CARDBOARD_BOX);
		// the_vault:nothing names no known loot table.
		box.m_41698_("BlockEntityTag").m_128359_("LootTable", "the_vault:nothing");
		Blocks.place(pos, box);
		Blocks.useOn(pos, ItemStack.f_41583_);
		// The inventory then holds only the listener's stick.
		assertEquals(List.of(Items.f_42398_), player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).map(ItemStack::m_41720_).toList());
		CommonEvents.LOOTABLE_BLOCK_GENERATION_EVENT.release(owner);
	}
}
