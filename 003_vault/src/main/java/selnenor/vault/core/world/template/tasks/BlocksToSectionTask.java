package selnenor.vault.core.world.template.tasks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Writes block states straight into one section of a chunk, without block updates; what else a
 * chunk type needs per changed block (block entities, heightmaps) is its own step.
 */
public abstract class BlocksToSectionTask<C extends ChunkAccess> {
	protected final C chunk;

	protected BlocksToSectionTask(C chunk) {
		this.chunk = chunk;
	}

	/**
	 * Sets the states in the section at the index (counted from the chunk's lowest section), then
	 * runs the queued follow-up work. Returns the changed positions that now hold a light source.
	 */
	public List<BlockPos> setBlocks(int sectionIndex, List<Pair<BlockPos, BlockState>> blocks, boolean skipHeightmaps) {
		LevelChunkSection section = this.chunk.m_183278_(sectionIndex);
		List<Runnable> tasks = new ArrayList<>();
		List<BlockPos> lights = new ArrayList<>();
		for (Pair<BlockPos, BlockState> block : blocks) {
			BlockPos pos = block.getFirst();
			BlockState state = block.getSecond();
			BlockState old = section.m_62986_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15, state, false);
			if (old == state) {
				continue;
			}
			this.typeSpecificStuff(skipHeightmaps, state, old, pos, section, tasks);
			if (state.m_60791_() > 0) {
				lights.add(pos);
			}
		}
		tasks.forEach(Runnable::run);
		return lights;
	}

	protected abstract void typeSpecificStuff(boolean skipHeightmaps, BlockState newState, BlockState oldState, BlockPos position, LevelChunkSection section,
			List<Runnable> tasks);
}
