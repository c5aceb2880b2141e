package selnenor.vault.core.world.template.tasks;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Section writes into a loaded chunk: the chunk's heightmaps take each new state unless skipped, a
 * replaced block loses its block entity, and a new block with one gets a fresh block entity once
 * the section is written.
 */
public class BlocksToLevelSectionTask extends BlocksToSectionTask<LevelChunk> {
	public BlocksToLevelSectionTask(LevelChunk chunk) {
		super(chunk);
	}

	@Override
	protected void typeSpecificStuff(boolean skipHeightmaps, BlockState newState, BlockState oldState, BlockPos position, LevelChunkSection section,
			List<Runnable> tasks) {
		if (!skipHeightmaps) {
			for (Map.Entry<Heightmap.Types, Heightmap> entry : this.chunk.m_6890_()) {
				entry.getValue().m_64249_(position.m_123341_() & 15, position.m_123342_(), position.m_123343_() & 15, newState);
			}
		}
		if (oldState.m_60734_() == newState.m_60734_()) {
			return;
		}
		if (oldState.m_155947_()) {
			this.chunk.m_8114_(position);
		}
		if (newState.m_60734_() instanceof EntityBlock block) {
			tasks.add(() -> {
				BlockEntity entity = block.m_142194_(position, newState);
				if (entity != null) {
					this.chunk.m_142169_(entity);
				}
			});
		}
	}
}
