/*
 * Checks two vault block entities in a running host. The cryo chamber records the placing player
 * as owner and skin, holds inserted items, and passes owner and items on to a fresh tile loaded
 * from its saved tag. The companion home takes a companion item from the hand and shows its rest
 * time as a block-state value on the server. On the client it shows a sleeping pet, and an empty
 * hand takes the companion back out. Each test places its block at its own position through
 * Blocks.
 */
package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.CompanionHomeTileEntity;
import selnenor.vault.block.entity.CryoChamberTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

import standin.Host;

class BlockEntitiesTest {
	@Test
	void cryoChamberKeepsOwnerSkinAndItem() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		BlockPos pos = new BlockPos(0, 64, 9);
		Blocks.place(pos, ModBlocks.CRYO_CHAMBER);
		// Blocks places the block as the host's player, which is why the owner checked next is
		// that player's id.
		CryoChamberTileEntity tile = (CryoChamberTileEntity) level.m_7702_(pos);
		assertEquals(host.player().m_142081_(), tile.getOwner());
		assertEquals("Player", tile.getSkin().getLatestNickname());
		IItemHandler handler = tile.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.NORTH).orElseThrow(IllegalStateException::new);
		// Inserting 100 into slot 0 returns a remainder of 36, so the slot holds at most 64; false
		// makes the insert real rather than simulated.
		assertEquals(36, handler.insertItem(0, new ItemStack(Items.f_42398_, 100), false).m_41613_());
		host.tick(1);

		CryoChamberTileEntity copy = new CryoChamberTileEntity(pos, tile.m_58900_());
		// The fresh tile is loaded from the original's saved tag, so the checks below cover what
		// survives a save and load.
		copy.m_142466_(tile.m_187482_());
		assertEquals(host.player().m_142081_(), copy.getOwner());
		// The handler is asked for here with a null side, where NORTH was used above; both return
		// it.
		IItemHandler copied = copy.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, null).orElseThrow(IllegalStateException::new);
		assertEquals(64, copied.getStackInSlot(0).m_41613_());
		assertNull(tile.m_7208_(1, host.player().m_150109_(), host.player()));
	}

	@Test
	void companionHomeShowsItsCompanionAndItsCooldown() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		BlockPos pos = new BlockPos(0, 64, 13);
		Blocks.place(pos, ModBlocks.COMPANION_HOME);
		// With nothing in the hand and no companion inside, the use is passed on.
		assertEquals(net.minecraft.world.InteractionResult.PASS, Blocks.useOn(pos, ItemStack.f_41583_));

		// a companion with 300 of its 600 seconds (10 minutes, level 1) to rest moves in: half the bar
		ItemStack companion = new ItemStack(ModItems.COMPANION);
		CompoundTag tag = companion.m_41784_();
		tag.m_128362_("CompanionId", UUID.randomUUID());
		tag.m_128405_("Cooldown", 300);
		tag.m_128405_("BaseCooldown", 10);
		Blocks.useOn(pos, companion);
		// The companion moved into the home, leaving the main hand empty.
		assertTrue(host.player().m_21120_(InteractionHand.MAIN_HAND).m_41619_());
		host.tick(1);
		// 300 of the 600 seconds is 0.5 of the rest time, which COOLDOWN_PERCENT holds as 5.
		assertEquals(5, level.m_8055_(pos).m_61143_(CompanionHomeBlock.COOLDOWN_PERCENT));
		// the client shows it as a sleeping pet
		CompanionHomeTileEntity client = (CompanionHomeTileEntity) Minecraft.m_91087_().f_91073_.m_7702_(pos);
		assertTrue(client.getRenderPet().m_5803_());

		CompanionHomeTileEntity tile = (CompanionHomeTileEntity) level.m_7702_(pos);
		CompanionHomeTileEntity copy = new CompanionHomeTileEntity(pos, tile.m_58900_());
		copy.m_142466_(tile.m_187482_());
		// The loaded copy keeps the companion item with the CompanionId the test wrote into its
		// tag.
		assertEquals(tag.m_128342_("CompanionId"), copy.getCompanion().m_41783_().m_128342_("CompanionId"));

		// an empty hand takes it back out
		Blocks.useOn(pos, ItemStack.f_41583_);
		assertSame(ModItems.COMPANION, host.player().m_21120_(InteractionHand.MAIN_HAND).m_41720_());
		// The server tile is now empty; the copy was only loaded from its tag and is not touched
		// by the use.
		assertTrue(tile.getCompanion().m_41619_());
	}
}
