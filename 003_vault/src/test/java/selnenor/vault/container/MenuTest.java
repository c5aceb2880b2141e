/*
 * Opens the vault enchanter menu through placeAndUse, a helper that CrystalWorkbenchTest also
 * calls, and checks its slot rules and its shift-click moves between the player's inventory and
 * the tile. It also checks that the client builds the same menu from a packet buffer, and that a
 * menu for a spot without an enchanter fails the validity check. The host is started once for the
 * class and is read by the helper.
 */
package selnenor.vault.container;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.VaultEnchanterTileEntity;
import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModItems;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class MenuTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	/** The player places the block on stone at pos and right-clicks it with an empty hand. */
	static void placeAndUse(BlockPos pos, ItemStack block) {
		ServerPlayer p = host.player();
		// Stone is set under pos first so the block can be placed onto its top face.
		host.overworld().m_46597_(pos.m_7495_(), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
		// The first pass uses the stone while holding the block, which puts the block at pos. The
		// second uses pos with an empty hand. Each hit point is raised 0.5 from the block centre
		// to its top face.
		for (BlockPos at : new BlockPos[] {pos.m_7495_(), pos}) {
			ItemStack held = at == pos ? ItemStack.f_41583_ : block;
			p.m_21008_(InteractionHand.MAIN_HAND, held);
			p.f_8941_.m_7179_(p, p.m_9236_(), held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(at).m_82520_(0, 0.5, 0), Direction.UP, at, false));
		}
	}

	@Test
	void vaultEnchanterTakesIdentifiedGearAndOversizedEmeralds() {
		ServerPlayer player = host.player();
		BlockPos pos = new BlockPos(3, 64, 3);
		placeAndUse(pos, new ItemStack(ModBlocks.VAULT_ENCHANTER));
		VaultEnchanterContainer menu = assertInstanceOf(VaultEnchanterContainer.class, player.f_36096_);
		VaultEnchanterTileEntity tile = (VaultEnchanterTileEntity) host.overworld().m_7702_(pos);
		assertSame(tile, menu.getTileEntity());
		// 38 slots: the player's 36, then the gear input at 36 and the emerald slot at 37.
		assertEquals(38, menu.f_38839_.size());
		assertTrue(menu.m_6875_(player));

		ItemStack sword = new ItemStack(ModItems.SWORD);
		// Slot 36 refuses the sword while it is unidentified, and it refuses emeralds.
		assertFalse(menu.m_38853_(36).m_5857_(sword), "unidentified gear is refused");
		assertFalse(menu.m_38853_(36).m_5857_(new ItemStack(Items.f_42616_)), "emeralds go to their own slot");
		VaultGearData data = VaultGearData.read(sword);
		data.setState(VaultGearState.IDENTIFIED);
		data.write(sword);
		player.m_150109_().m_6836_(0, sword);
		// Once the sword is marked identified, shift-clicking menu slot 27, the player's slot 0,
		// moves it into the input and empties slot 0.
		menu.m_150399_(27, 0, ClickType.QUICK_MOVE, player);
		assertSame(ModItems.SWORD, menu.getInput().m_41720_());
		assertTrue(player.m_150109_().m_8020_(0).m_41619_());

		// two full stacks of emeralds shift-click into the one oversized slot, and back out in stacks
		player.m_150109_().m_6836_(9, new ItemStack(Items.f_42616_, 64));
		player.m_150109_().m_6836_(10, new ItemStack(Items.f_42616_, 64));
		// Menu slots 0 and 1 are the player's slots 9 and 10. Both 64 stacks merge into the one
		// emerald slot, which then holds 128.
		menu.m_150399_(0, 0, ClickType.QUICK_MOVE, player);
		menu.m_150399_(1, 0, ClickType.QUICK_MOVE, player);
		assertEquals(128, tile.getEmeraldInventory().m_8020_(0).m_41613_());
		// Shift-clicking the emerald slot empties it back out as two stacks of 64, which land in
		// player slots 8 and 7.
		menu.m_150399_(37, 0, ClickType.QUICK_MOVE, player);
		assertTrue(tile.getEmeraldInventory().m_8020_(0).m_41619_());
		assertEquals(64, player.m_150109_().m_8020_(8).m_41613_());
		assertEquals(64, player.m_150109_().m_8020_(7).m_41613_());

		// the client builds the same menu from the opening data
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		buf.m_130064_(pos);
		assertEquals(38, ModContainers.VAULT_ENCHANTER_CONTAINER.create(1, player.m_150109_(), buf).f_38839_.size());
		player.m_6915_();
		// A menu built for the block above the enchanter fails the same validity check that passed
		// above.
		assertFalse(new VaultEnchanterContainer(2, host.overworld(), pos.m_7494_(), player.m_150109_()).m_6875_(player), "no enchanter there");
	}
}
