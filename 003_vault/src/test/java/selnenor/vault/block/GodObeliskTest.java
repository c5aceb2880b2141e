/*
 * Checks the god obelisk. Its creative stacks carry one god each in a god tag, the placed stack
 * decides the block's god, and a stack without the tag places Idona. Once linked to a controller
 * block, the obelisk's beam grows on the server and on its client copy, where the beam animation
 * plays. It falls back to idle when the controller block is removed.
 */
package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.GodObeliskBlockEntity;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.init.ModBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib3.core.controller.AnimationController;
import standin.Host;

class GodObeliskTest {
	@Test
	void obeliskTakesItsGodAndDrawsItsBeamToTheController() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();

		// one creative stack per god; the placed stack's "god" tag picks the state (none: Idona)
		NonNullList<ItemStack> stacks = NonNullList.m_122779_();
		// Fills the list with the obelisk's creative-tab stacks, passing no tab.
		ModBlocks.GOD_OBELISK.m_49811_(null, stacks);
		assertEquals(List.of("Wendarr", "Idona", "Tenos", "Velara"), stacks.stream().map(s -> s.m_41783_().m_128461_("god")).toList());
		BlockPos pos = new BlockPos(0, 64, 7);
		// Index 2 is the Tenos stack.
		Blocks.place(pos, stacks.get(2));
		GodObeliskBlockEntity tile = (GodObeliskBlockEntity) level.m_7702_(pos);
		assertEquals(VaultGod.TENOS, tile.getGodType());
		// A stack with no god tag is placed two blocks over.
		Blocks.place(new BlockPos(2, 64, 7), ModBlocks.GOD_OBELISK);
		assertEquals(VaultGod.IDONA, level.m_8055_(new BlockPos(2, 64, 7)).m_61143_(GodObeliskBlock.GOD));

		// linked to a controller, the beam grows over 20 ticks; the client copy plays its beam animation
		BlockPos controller = new BlockPos(5, 64, 7);
		// The controller position must hold a block; turning it to air later is what ends the
		// beam.
		level.m_46597_(controller, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
		tile.setControllerPos(controller);
		host.tick(10);
		assertEquals(GodObeliskBlockEntity.AnimationState.BEAM_DRAWING, tile.getAnimationState());
		// 10 of the 20 ticks the beam takes give a progress of 0.5.
		assertEquals(0.5F, tile.getBeamProgress(), 1e-6);
		GodObeliskBlockEntity client = (GodObeliskBlockEntity) Minecraft.m_91087_().f_91073_.m_7702_(pos);
		assertEquals(0.5F, client.getBeamProgress(), 1e-6);
		// The client's animation data is keyed by the position's hash code.
		AnimationController<?> animation = client.getFactory().getOrCreateAnimationData(pos.hashCode()).getAnimationControllers().get("controller");
		assertEquals(List.of("beam"), animation.getCurrentAnimation().getRawAnimationList());
		host.tick(15);
		// 25 ticks in all exceed the 20 needed, and the progress stops at 1.0.
		assertEquals(1.0F, tile.getBeamProgress());

		// the controller gone, the obelisk idles
		level.m_46597_(controller, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
		host.tick(1);
		assertEquals(GodObeliskBlockEntity.AnimationState.IDLE, tile.getAnimationState());
		// The client copy loses its controller position within the same tick.
		assertNull(client.getControllerPos());
	}
}
