/*
 * A block whose only addition to Block is its ErrorBlockEntity, which the class comment says
 * records the missing block.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.ErrorBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;

/**
 * Stands where generation could not place a block; its block entity remembers which block was
 * missing.
 */
public class ErrorBlock extends Block implements EntityBlock {
	public ErrorBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60913_(-1.0F, 3600000.0F));
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Each placed ErrorBlock gets a fresh ErrorBlockEntity at its own position.
		return new ErrorBlockEntity(pos, state);
	}
}
