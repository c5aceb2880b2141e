/*
 * Feeds a card essence extractor through the item handler a hopper would use. Juice turns into
 * essence, and enough essence shows an upgraded card as output. Taking that card from the menu
 * spends the input card and the essence. Breaking the block drops an item that brings the
 * remaining essence back when placed.
 */
package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.CardEssenceExtractorTileEntity;
import selnenor.vault.container.inventory.CardEssenceExtractorContainer;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.CardItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

import standin.Host;

class CardEssenceExtractorTest {
	@Test
	void essenceUpgradesTheCardAndTheBlockKeepsItsContents() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		BlockPos pos = new BlockPos(0, 64, 11);
		Blocks.place(pos, ModBlocks.CARD_ESSENCE_EXTRACTOR);
		CardEssenceExtractorTileEntity tile = (CardEssenceExtractorTileEntity) level.m_7702_(pos);

		// a hopper may put in a card and juice, nothing else, and take nothing out
		IItemHandler hopper = tile.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.UP).orElseThrow();
		// A stick is refused: the single item comes back whole as remainder.
		assertEquals(1, hopper.insertItem(0, new ItemStack(Items.f_42398_), false).m_41613_());
		assertTrue(hopper.insertItem(0, new ItemStack(ModItems.CARD), false).m_41619_());
		assertTrue(hopper.insertItem(1, new ItemStack(ModItems.CARD_JUICE, 10), false).m_41619_());
		// Nothing can be extracted from the top side, even with a card in slot 0.
		assertTrue(hopper.extractItem(0, 1, false).m_41619_());
		assertTrue(level.m_8055_(pos).m_61143_(CardEssenceExtractorBlock.HAS_JUICE));
		// 10 of the 16 essence a tier 1 card needs: no upgrade shown
		assertTrue(tile.getCardUpgradeOutputStack().m_41619_());
		// Another 10 juice brings the essence to 20, above the 16 needed, so the output shows the
		// card at tier 2.
		hopper.insertItem(1, new ItemStack(ModItems.CARD_JUICE, 10), false);
		assertEquals(2, CardItem.getCard(tile.getCardUpgradeOutputStack()).getTier());

		// taking the upgraded card from the menu pays with the card and 16 essence
		Blocks.useOn(pos, ItemStack.f_41583_);
		CardEssenceExtractorContainer menu = assertInstanceOf(CardEssenceExtractorContainer.class, player.f_36096_);
		// The output is the last slot of the menu.
		Slot output = menu.f_38839_.get(menu.f_38839_.size() - 1);
		// Simulates the player taking one upgraded card out of the output slot.
		output.m_142406_(player, output.m_6201_(1));
		assertTrue(tile.getCardUpgradeStack().m_41619_());
		// 20 essence less the 16 spent leaves 4.
		assertEquals(4, tile.getEssence());
		player.m_6915_();

		// broken, it drops itself with its contents; placed again, the essence is back
		Blocks.breakBlock(pos);
		// Finds the dropped extractor among the overworld's item entities, the same search
		// Blocks.drop performs.
		ItemStack drop = level.entities().stream().filter(e -> e instanceof ItemEntity item && item.m_32055_().m_41720_() == ModBlocks.CARD_ESSENCE_EXTRACTOR.m_5456_())
				.map(e -> ((ItemEntity) e).m_32055_()).findFirst().orElseThrow();
		Blocks.place(pos, drop);
		assertEquals(4, ((CardEssenceExtractorTileEntity) level.m_7702_(pos)).getEssence());
	}
}
