/*
 * Altar block entity holding one offered stack, the id of who placed it, and a countdown. Both
 * sides count ticksToConsume down while a stack is held. On the server, once the countdown reaches
 * zero, one tick sets consuming and the next does the work: it adds the stack's count to
 * consumedCount, submits the stack to the level's vault objectives, empties the altar and sends a
 * block update. The update tag and packet carry the full saved state, so clients see the held item
 * and the countdown.
 */
package selnenor.vault.block.entity;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.objective.ScavengerBingoObjective;
import selnenor.vault.core.vault.objective.ScavengerObjective;
import selnenor.vault.init.ModBlocks;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the one stack offered on the altar. Once ticksToConsume has run down on the server the
 * stack is consumed: it leaves the altar and counts for the player who placed it.
 */
public class ScavengerAltarTileEntity extends BlockEntity {
	private ItemStack heldItem = ItemStack.f_41583_;
	@Nullable
	private UUID itemPlacedBy;
	private int consumedCount;
	public int ticksToConsume;
	/**
	 * The value of ticksToConsume from before the current tick's countdown, set first on both
	 * sides.
	 */
	public int ticksToConsumeOld;
	public boolean consuming;

	public ScavengerAltarTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.SCAVENGER_ALTAR_TILE_ENTITY, pos, state);
	}

	public ItemStack getHeldItem() {
		return this.heldItem;
	}

	public void setHeldItem(ItemStack stack) {
		this.heldItem = stack;
	}

	@Nullable
	public UUID getItemPlacedBy() {
		return this.itemPlacedBy;
	}

	public void setItemPlacedBy(UUID uuid) {
		this.itemPlacedBy = uuid;
	}

	/** How many items the altar has consumed so far. */
	public int getConsumedCount() {
		return this.consumedCount;
	}

	public static void tickClient(Level level, BlockPos pos, BlockState state, ScavengerAltarTileEntity tile) {
		tile.ticksToConsumeOld = tile.ticksToConsume;
		// The client only mirrors the countdown; consuming and submitting happen on the server
		// alone.
		if (!tile.heldItem.m_41619_() && tile.ticksToConsume > 0) {
			tile.ticksToConsume--;
		}
	}

	public static void tickServer(Level level, BlockPos pos, BlockState state, ScavengerAltarTileEntity tile) {
		tile.ticksToConsumeOld = tile.ticksToConsume;
		if (tile.heldItem.m_41619_()) {
			return;
		}
		if (tile.ticksToConsume > 0) {
			tile.ticksToConsume--;
			return;
		}
		// Reaching zero takes one more tick to set consuming. Example: a stack placed with
		// ticksToConsume 2 goes 2 to 1, then 1 to 0, then consuming is set, and it is submitted on
		// the fourth server tick.
		if (!tile.consuming) {
			tile.consuming = true;
			return;
		}
		// Counts items, not offerings: a stack of 16 adds 16.
		tile.consumedCount += tile.heldItem.m_41613_();
		// It counts in the vault of the altar's level: for its placer's goals, or a bingo tile.
		ItemStack consumed = tile.heldItem;
		VaultUtils.getVault(level).ifPresent(vault -> vault.ifPresent(Vault.OBJECTIVES, objectives -> {
			// Scavenger objectives also receive the placer's id, which may be null. Bingo
			// objectives get only the stack.
			objectives.forEach(ScavengerObjective.class, objective -> objective.submit(vault, tile.itemPlacedBy, consumed));
			objectives.forEach(ScavengerBingoObjective.class, objective -> objective.submit(consumed));
		}));
		tile.heldItem = ItemStack.f_41583_;
		tile.consuming = false;
		tile.m_6596_();
		// The block update sends the now empty altar to clients.
		level.m_7260_(pos, state, state, 3);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		this.heldItem = ItemStack.m_41712_(tag.m_128469_("HeldItem"));
		// A missing PlacedBy entry loads as null.
		this.itemPlacedBy = tag.m_128403_("PlacedBy") ? tag.m_128342_("PlacedBy") : null;
		this.ticksToConsume = tag.m_128451_("TicksToConsume");
		this.consuming = tag.m_128471_("Consuming");
		this.consumedCount = tag.m_128451_("Consumed");
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128365_("HeldItem", this.heldItem.m_41739_(new CompoundTag()));
		if (this.itemPlacedBy != null) {
			tag.m_128362_("PlacedBy", this.itemPlacedBy);
		}
		tag.m_128405_("TicksToConsume", this.ticksToConsume);
		tag.m_128379_("Consuming", this.consuming);
		tag.m_128405_("Consumed", this.consumedCount);
	}

	@Override
	public CompoundTag m_5995_() {
		return this.m_187482_();
	}

	@Override
	public Packet<ClientGamePacketListener> m_183216_() {
		return ClientboundBlockEntityDataPacket.m_195642_(this, BlockEntity::m_187482_);
	}
}
