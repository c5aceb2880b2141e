package selnenor.vault.util;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockHelper {
	/**
	 * The ticker when the requested type is the expected one, else null (no ticking).
	 */
	@Nullable
	@SuppressWarnings("unchecked")
	public static <A extends BlockEntity, E extends BlockEntity> BlockEntityTicker<A> getTicker(BlockEntityType<A> type, BlockEntityType<E> expected, BlockEntityTicker<? super E> ticker) {
		return type == expected ? (BlockEntityTicker<A>) ticker : null;
	}
}
