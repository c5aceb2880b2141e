/*
 * Exercises four blocks in one world: the sigil's state chosen at placement, the angel block's
 * zone check and its client display, the conduit's server-side ticker, and the scavenger altar's
 * delayed consumption along with its client copy. Each block gets its own position, and every
 * check reads back the state that placement, use or ticking left behind.
 */
package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.AncientCopperConduitTileEntity;
import selnenor.vault.block.entity.ScavengerAltarTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.network.message.ClientboundSuppressorZoneMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.Host;

class SimpleBlocksTest {
	@Test
	void sigilAngelConduitAndScavengerAltar() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();

		// sigil: placement picks one of the four colours and an icon 1..15 (the custom model data)
		BlockPos sigil = new BlockPos(3, 64, 0);
		Blocks.place(sigil, ModBlocks.SIGIL);
		BlockState state = level.m_8055_(sigil);
		assertSame(ModBlocks.SIGIL, state.m_60734_());
		// Any icon outside 1..15 fails the test, and the failure message includes the value.
		int icon = ModBlocks.SIGIL.getCustomModelData(state);
		assertTrue(icon >= 1 && icon <= 15, "icon " + icon);
		// Round trip: looking the colour up by its m_7912_ name must give back the same colour.
		assertEquals(SigilBlock.byName(ModBlocks.SIGIL.getColor(state).m_7912_()), java.util.Optional.of(ModBlocks.SIGIL.getColor(state)));

		// angel block: placement records the zone (5x5 chunks), an empty hand shows it on the client
		BlockPos angel = new BlockPos(40, 64, 0);
		// Checked before placing, so the later true result can only come from this placement.
		assertFalse(ModBlocks.ANGEL_BLOCK.isPlayerInRange(host.player()));
		Blocks.place(angel, ModBlocks.ANGEL_BLOCK);
		assertTrue(ModBlocks.ANGEL_BLOCK.isPlayerInRange(host.player()));
		assertEquals(InteractionResult.SUCCESS, Blocks.useOn(angel, ItemStack.f_41583_));
		// Only the newest chat message is read, which is the one this use produced.
		assertEquals("Displaying Affected Zone", host.player().messages().get(host.player().messages().size() - 1).getString());
		assertTrue(ClientboundSuppressorZoneMessage.DISPLAYED_ZONES.contains(angel));
		// Using the block while holding an item passes, so the zone display only comes from the
		// use above.
		assertEquals(InteractionResult.PASS, Blocks.useOn(angel, new ItemStack(Items.f_42398_)));
		assertTrue(Blocks.breakBlock(angel));
		// After the break the zone no longer counts, so the player is out of range again.
		assertFalse(ModBlocks.ANGEL_BLOCK.isPlayerInRange(host.player()));

		// conduit: its ticker runs on the server
		BlockPos conduit = new BlockPos(5, 64, 0);
		Blocks.place(conduit, ModBlocks.ANCIENT_COPPER_CONDUIT);
		// Three ticks give exactly three active ticks, one for each server tick since placement.
		host.tick(3);
		assertEquals(3, ((AncientCopperConduitTileEntity) level.m_7702_(conduit)).getActiveTicks());

		// scavenger altar: the held item swaps in, waits 40 ticks, then is consumed; the client copy follows
		BlockPos altar = new BlockPos(7, 64, 0);
		Blocks.place(altar, ModBlocks.SCAVENGER_ALTAR);
		assertEquals(InteractionResult.CONSUME, Blocks.useOn(altar, new ItemStack(Items.f_42398_, 3)));
		ScavengerAltarTileEntity tile = (ScavengerAltarTileEntity) level.m_7702_(altar);
		assertEquals(3, tile.getHeldItem().m_41613_());
		assertTrue(host.player().m_21120_(InteractionHand.MAIN_HAND).m_41619_());
		// The client level's block entity at the same position already holds the 3 items, with no
		// tick run in between.
		assertEquals(3, ((ScavengerAltarTileEntity) Minecraft.m_91087_().f_91073_.m_7702_(altar)).getHeldItem().m_41613_());
		// The item is still held after 40 ticks and gone by tick 42, so consumption comes after
		// the 40-tick wait, not on its last tick.
		host.tick(40);
		assertEquals(3, tile.getHeldItem().m_41613_());
		host.tick(2);
		assertTrue(tile.getHeldItem().m_41619_());
		// The consumed count equals the stack size, 3, not the number of uses.
		assertEquals(3, tile.getConsumedCount());
		assertEquals(InteractionResult.PASS, Blocks.useOn(altar, ItemStack.f_41583_));
	}
}
