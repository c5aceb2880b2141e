package selnenor.vault.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity that stops abilities from being cast near it.
 */
public class AbilitySuppressorTileEntity extends BlockEntity {
	public static final int RANGE = 16;

	public AbilitySuppressorTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	/**
	 * Whether a suppressor stands within RANGE blocks of the player on every axis.
	 */
	public static boolean hasAbilitySuppressorAround(Player player) {
		BlockPos centre = player.m_142538_();
		for (BlockPos pos : BlockPos.m_121940_(centre.m_142082_(-RANGE, -RANGE, -RANGE), centre.m_142082_(RANGE, RANGE, RANGE))) {
			if (player.f_19853_.m_7702_(pos) instanceof AbilitySuppressorTileEntity) {
				return true;
			}
		}
		return false;
	}
}
