/*
 * Abstract base for totem block entities. It adds nothing beyond taking the concrete block entity
 * type from its subclass.
 */
package selnenor.vault.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A totem set down by a totem ability.
 */
public abstract class TotemTileEntity extends BlockEntity {
	protected TotemTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}
}
