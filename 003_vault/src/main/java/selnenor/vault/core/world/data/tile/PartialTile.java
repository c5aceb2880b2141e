package selnenor.vault.core.world.data.tile;

import selnenor.vault.core.world.data.entity.PartialCompoundNbt;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block to place (or to match): its state, its block entity's NBT, and where. As a predicate it
 * matches tiles of its block (with its property values) whose NBT holds its own. ERROR names no
 * block and matches nothing.
 */
public class PartialTile implements TilePredicate {
	public static final PartialTile ERROR = new PartialTile(PartialBlockState.parse(""), PartialCompoundNbt.empty(), BlockPos.f_121853_);

	private final PartialBlockState state;
	private final PartialCompoundNbt entity;
	private final BlockPos pos;

	public PartialTile(PartialBlockState state, PartialCompoundNbt entity, @Nullable BlockPos pos) {
		this.state = state;
		this.entity = entity;
		this.pos = pos;
	}

	public PartialTile(PartialBlockState state, BlockPos pos) {
		this(state, PartialCompoundNbt.empty(), pos);
	}

	public static PartialTile of(BlockState state, @Nullable CompoundTag nbt, BlockPos pos) {
		return new PartialTile(PartialBlockState.of(state), nbt == null ? PartialCompoundNbt.empty() : PartialCompoundNbt.of(nbt), pos);
	}

	public PartialBlockState getState() {
		return this.state;
	}

	public PartialCompoundNbt getEntity() {
		return this.entity;
	}

	public BlockPos getPos() {
		return this.pos;
	}

	/** The same tile moved by the offset. */
	public PartialTile offset(BlockPos offset) {
		return new PartialTile(this.state, this.entity, this.pos.m_142082_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_()));
	}

	@Override
	public boolean test(PartialTile tile) {
		return tile.state.asWhole().map(this.state::matches).orElse(false) && this.entity.isSubsetOf(tile.entity);
	}

	/** The predicate's text: the state, with the NBT it asks for. */
	@Override
	public String toString() {
		return this.state + this.entity.asWhole().map(String::valueOf).orElse("");
	}
}
