package selnenor.vault.block.entity;

import selnenor.vault.entity.entity.GreedTraderEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A greedy anchor's owner and the greed trader it summoned. Summoning takes
 * {@link #SUMMON_TICKS} ticks (with flames rising from the anchor) before the trader appears on
 * top; a trader that is gone is summoned again.
 */
public class GreedyAnchorTileEntity extends BlockEntity {
	public static final int SUMMON_TICKS = 60;

	private UUID ownerUuid;
	private UUID traderUuid;
	private int summonTicks = -1;

	public GreedyAnchorTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.GREEDY_ANCHOR_TILE_ENTITY, pos, state);
	}

	public void setOwnerUuid(UUID ownerUuid) {
		this.ownerUuid = ownerUuid;
		this.m_6596_();
	}

	/** An anchor without an owner belongs to everyone. */
	public boolean isOwner(Player player) {
		return this.ownerUuid == null || this.ownerUuid.equals(player.m_142081_());
	}

	public UUID getTraderUuid() {
		return this.traderUuid;
	}

	public void startSummoning() {
		this.summonTicks = SUMMON_TICKS;
		this.m_6596_();
	}

	public static void tick(Level level, BlockPos pos, BlockState state, GreedyAnchorTileEntity tile) {
		if (!(level instanceof ServerLevel serverLevel) || tile.ownerUuid == null) {
			return;
		}
		// The trader is looked for only once the entities on the anchor are loaded, so one not yet
		// loaded after a chunk load is not summoned twice.
		if (tile.summonTicks < 0 && tile.traderUuid != null && serverLevel.m_143340_(pos)
				&& !(serverLevel.m_8791_(tile.traderUuid) instanceof GreedTraderEntity)) {
			tile.traderUuid = null;
			tile.startSummoning();
		}
		if (tile.summonTicks > 0) {
			tile.summonTicks--;
			serverLevel.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 2, 0.3, 0.4, 0.3, 0.02);
		} else if (tile.summonTicks == 0) {
			tile.summonTicks = -1;
			GreedTraderEntity trader = ModEntities.GREED_TRADER.m_20615_(serverLevel);
			trader.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 0.0F, 0.0F);
			trader.setAnchorPos(pos);
			serverLevel.m_7967_(trader);
			tile.traderUuid = trader.m_142081_();
			tile.m_6596_();
		}
	}

	/** Removes the summoned trader from the level, if it is still there. */
	public void despawnTrader() {
		if (this.f_58857_ instanceof ServerLevel serverLevel && this.traderUuid != null
				&& serverLevel.m_8791_(this.traderUuid) instanceof GreedTraderEntity trader) {
			trader.m_146870_();
		}
		this.traderUuid = null;
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		if (this.ownerUuid != null) {
			tag.m_128362_("OwnerUuid", this.ownerUuid);
		}
		if (this.traderUuid != null) {
			tag.m_128362_("TraderUuid", this.traderUuid);
		}
		tag.m_128405_("SummonTicks", this.summonTicks);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		this.ownerUuid = tag.m_128403_("OwnerUuid") ? tag.m_128342_("OwnerUuid") : null;
		this.traderUuid = tag.m_128403_("TraderUuid") ? tag.m_128342_("TraderUuid") : null;
		this.summonTicks = tag.m_128441_("SummonTicks") ? tag.m_128451_("SummonTicks") : -1;
	}
}
