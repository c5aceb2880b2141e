package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.CryoChamberTileEntity;
import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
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
		CryoChamberTileEntity tile = (CryoChamberTileEntity) level.m_7702_(pos);
		assertEquals(host.player().m_142081_(), tile.getOwner());
		assertEquals("Player", tile.getSkin().getLatestNickname());
		IItemHandler handler = tile.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, Direction.NORTH).orElseThrow(IllegalStateException::new);
		assertEquals(36, handler.insertItem(0, new ItemStack(Items.f_42398_, 100), false).m_41613_());
		host.tick(1);

		CryoChamberTileEntity copy = new CryoChamberTileEntity(pos, tile.m_58900_());
		copy.m_142466_(tile.m_187482_());
		assertEquals(host.player().m_142081_(), copy.getOwner());
		IItemHandler copied = copy.getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, null).orElseThrow(IllegalStateException::new);
		assertEquals(64, copied.getStackInSlot(0).m_41613_());
		assertNull(tile.m_7208_(1, host.player().m_150109_(), host.player()));
	}
}
