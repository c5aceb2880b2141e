/*
 * Holds one block id string for the error block. The setter marks the entity changed, and the save
 * and load overrides write it to and read it from the entity's tag.
 */
package selnenor.vault.block.entity;

import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The error block's memory of the block id generation failed to resolve, saved as
 * "MissingBlockId".
 */
public class ErrorBlockEntity extends BlockEntity {
	private String missingBlockId = "";

	public ErrorBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.ERROR_BLOCK_TILE_ENTITY, pos, state);
	}

	public String getMissingBlockId() {
		return this.missingBlockId;
	}

	public void setMissingBlockId(String missingBlockId) {
		this.missingBlockId = missingBlockId;
		// Marking the entity changed makes the level save the new id; without this call the value
		// can be lost.
		this.m_6596_();
	}

	@Override
	protected void m_183515_(CompoundTag nbt) {
		super.m_183515_(nbt);
		nbt.m_128359_("MissingBlockId", this.missingBlockId);
	}

	@Override
	public void m_142466_(CompoundTag nbt) {
		super.m_142466_(nbt);
		// Reads back what the save method wrote, so the id survives a chunk reload.
		this.missingBlockId = nbt.m_128461_("MissingBlockId");
	}
}
