package selnenor.vault.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import standin.Host;

/** Test helpers: the player places, uses and breaks blocks. */
final class Blocks {
	private Blocks() {
	}

	static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	/** The player right-clicks the top of the block at pos holding the stack. */
	static InteractionResult useOn(BlockPos pos, ItemStack stack) {
		ServerPlayer p = host().player();
		p.m_21008_(InteractionHand.MAIN_HAND, stack);
		Vec3 at = Vec3.m_82512_(pos).m_82520_(0, 0.5, 0);
		return p.f_8941_.m_7179_(p, p.m_9236_(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(at, Direction.UP, pos, false));
	}

	/** Places the block (through its block item) on a stone block below pos. */
	static InteractionResult place(BlockPos pos, ItemLike block) {
		return place(pos, new ItemStack(block));
	}

	static InteractionResult place(BlockPos pos, ItemStack stack) {
		host().overworld().m_46597_(pos.m_7495_(), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
		return useOn(pos.m_7495_(), stack);
	}

	/** Places the block and opens it with an empty hand: the menu the player then has open. */
	static <M> M placeAndOpen(BlockPos pos, ItemLike block, Class<M> menu) {
		place(pos, block);
		useOn(pos, ItemStack.f_41583_);
		return menu.cast(host().player().f_36096_);
	}

	/** The item the block dropped into the overworld. */
	static ItemStack drop(ItemLike block) {
		return host().overworld().entities().stream().filter(e -> e instanceof ItemEntity item && item.m_32055_().m_41720_() == block.m_5456_())
				.map(e -> ((ItemEntity) e).m_32055_()).findFirst().orElseThrow();
	}

	static boolean breakBlock(BlockPos pos) {
		return host().player().f_8941_.m_9280_(pos);
	}
}
