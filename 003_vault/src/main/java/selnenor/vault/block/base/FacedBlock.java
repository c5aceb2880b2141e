/*
 * A base for blocks with a horizontal FACING state, defaulting to NORTH. Subclasses pass their
 * properties straight through.
 */
package selnenor.vault.block.base;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A block that faces one of the four horizontal directions (NORTH until placement sets it).
 */
public class FacedBlock extends Block {
	public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

	public FacedBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// The state definition already holds FACING at this point, because the super constructor
		// registers it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Subclasses that add their own properties must still add FACING, or the default state set
		// above would fail.
		builder.m_61104_(FACING);
	}
}
