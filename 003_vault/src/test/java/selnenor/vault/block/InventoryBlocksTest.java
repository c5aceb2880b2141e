/*
 * Checks, in one test sharing a single Host world and player, three blocks that hold items: a
 * crate whose menu depends on a saved flag, an alchemy table whose contents drop when it is
 * broken, and a catalyst infusion table whose contents stay on its dropped item and come back when
 * it is placed. Each block has its own x on z = 5, so the drops helper can tell their item
 * entities apart by position.
 */
package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.AlchemyTableTileEntity;
import selnenor.vault.block.entity.BreakableCrateTileEntity;
import selnenor.vault.block.entity.CatalystInfusionTableTileEntity;
import selnenor.vault.init.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

import standin.Host;

class InventoryBlocksTest {
	@Test
	void crateAlchemyTableAndCatalystInfusionTable() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();

		// unique crate: opens a three-row chest menu over its own slots; a vault crate opens none
		BlockPos crate = new BlockPos(0, 64, 5);
		Blocks.place(crate, ModBlocks.UNIQUE_CRATE);
		Blocks.useOn(crate, ItemStack.f_41583_);
		// assertInstanceOf both checks that the use opened a ChestMenu and hands back the cast
		// menu for the following checks.
		ChestMenu menu = assertInstanceOf(ChestMenu.class, player.f_36096_);
		// Identity, not equality: the menu must wrap the block entity itself, so any change made
		// through the menu's slots lands in the crate.
		assertSame(level.m_7702_(crate), menu.m_39261_());
		assertEquals(3, menu.m_39265_());
		player.m_6915_();
		ItemStack vaultCrate = new ItemStack(ModBlocks.UNIQUE_CRATE);
		// The VaultCrate flag goes under the stack's BlockEntityTag compound, so placing the stack
		// carries it into the new block entity, as the isVaultCrate check confirms.
		vaultCrate.m_41698_("BlockEntityTag").m_128379_("VaultCrate", true);
		BlockPos crate2 = new BlockPos(2, 64, 5);
		Blocks.place(crate2, vaultCrate);
		assertTrue(((BreakableCrateTileEntity) level.m_7702_(crate2)).isVaultCrate());
		Blocks.useOn(crate2, ItemStack.f_41583_);
		// The two container fields being the same object shows that no menu was opened for the
		// vault crate.
		assertSame(player.f_36095_, player.f_36096_);

		// alchemy table: opens its inputs; removing the block drops them
		BlockPos table = new BlockPos(4, 64, 5);
		Blocks.place(table, ModBlocks.ALCHEMY_TABLE);
		AlchemyTableTileEntity alchemy = (AlchemyTableTileEntity) level.m_7702_(table);
		// Five items in slot 0 let the drop check look for exactly one stack of count 5 of that
		// item.
		alchemy.getInventory().m_6836_(0, new ItemStack(Items.f_42403_, 5));
		Blocks.useOn(table, ItemStack.f_41583_);
		assertSame(alchemy.getInventory(), ((ChestMenu) player.f_36096_).m_39261_());
		player.m_6915_();
		Blocks.breakBlock(table);
		// Filtering by item type leaves out the table's own dropped item; comparing the list of
		// counts means a split or doubled drop fails, for example as [2, 3] or [5, 5].
		assertEquals(List.of(5), drops(level, table).stream().filter(s -> s.m_41720_() == Items.f_42403_).map(ItemStack::m_41613_).toList());

		// catalyst infusion table: broken, its item keeps the inputs (listed in the tooltip); placed again, they return
		BlockPos infusion = new BlockPos(6, 64, 5);
		Blocks.place(infusion, ModBlocks.CATALYST_INFUSION_TABLE);
		CatalystInfusionTableTileEntity tile = (CatalystInfusionTableTileEntity) level.m_7702_(infusion);
		// Slots 0 to 6 get counts 1 to 7, so each stack is different and slot 6 holds 7, which the
		// reload check reads back.
		for (int i = 0; i < 7; i++) {
			tile.getInventory().m_6836_(i, new ItemStack(Items.f_42398_, i + 1));
		}
		Blocks.breakBlock(infusion);
		// orElseThrow fails the test if breaking the block dropped no table item.
		ItemStack dropped = drops(level, infusion).stream().filter(s -> s.m_41720_() == ModBlocks.CATALYST_INFUSION_TABLE.m_5456_()).findFirst().orElseThrow();
		List<String> tooltip = dropped.m_41651_(player, TooltipFlag.Default.NORMAL).stream().map(Component::getString).toList();
		// subList(1, …) skips the first tooltip line; five stacks are listed, and the other two of
		// the seven are folded into "and 2 more...".
		assertEquals(List.of("1x item.minecraft.stick", "2x item.minecraft.stick", "3x item.minecraft.stick", "4x item.minecraft.stick", "5x item.minecraft.stick", "and 2 more..."), tooltip.subList(1, tooltip.size()));
		Blocks.place(infusion, dropped);
		CatalystInfusionTableTileEntity placed = (CatalystInfusionTableTileEntity) level.m_7702_(infusion);
		assertEquals(7, placed.getInventory().m_8020_(6).m_41613_());
		CompoundTag saved = placed.m_187482_();
		// The Items list is read with tag type 10 (compound), and it must hold seven entries, one
		// for each filled slot.
		assertEquals(7, saved.m_128437_("Items", 10).size());
	}

	/**
	 * Collects the stacks of the item entities whose m_142538_ equals pos; because each block here
	 * has its own position, drops from different blocks don't mix.
	 */
	private static List<ItemStack> drops(ServerLevel level, BlockPos pos) {
		return level.entities().stream().filter(e -> e instanceof ItemEntity && e.m_142538_().equals(pos)).map(e -> ((ItemEntity) e).m_32055_()).toList();
	}
}
