/*
 * Holds a rune stack and turns it into submitted rune count, boss modifiers and completion loot.
 * The server tick counts ticksToConsume down and sets consuming when it reaches zero, then
 * consumes the held stack and signals a block update. The client tick mirrors the countdown but
 * never consumes. Both ticks first copy the current value into ticksToConsumeOld. All fields are
 * saved to NBT, and the same saved tag is used for the update tag and the update packet.
 */
package selnenor.vault.block.entity;

import selnenor.vault.core.world.data.entity.PartialEntity;
import selnenor.vault.entity.boss.BossRuneModifiers;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.item.BossRuneItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A rune pillar. A rune set on it is consumed once ticksToConsume has run down (at once when it
 * is already 0 and consuming is set): it counts toward the runes submitted, adds its modifiers to
 * the boss and its items to the completion loot.
 */
public class BossRunePillarTileEntity extends BlockEntity {
	/**
	 * An empty stack means no rune sits on the pillar, and both ticks check this before anything
	 * else.
	 */
	private ItemStack heldItem = ItemStack.f_41583_;
	@Nullable
	private UUID itemPlacedBy;
	/**
	 * Adds up stack counts, so consuming a stack of 3 and then a stack of 1 gives 4.
	 */
	private int runeCount;
	/**
	 * Stays 1 unless a loaded tag holds "RuneMinimum".
	 */
	private int runeMinimum = 1;
	private BossRuneModifiers modifiers = new BossRuneModifiers();
	private final List<ItemStack> loot = new ArrayList<>();
	@Nullable
	private PartialEntity boss;
	/**
	 * These fields are public so other code can start a countdown or request an immediate consume.
	 */
	public int ticksToConsume;
	public int ticksToConsumeOld;
	public boolean consuming;

	public BossRunePillarTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.BOSS_RUNE_PILLAR_TILE_ENTITY, pos, state);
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

	public int getRuneCount() {
		return this.runeCount;
	}

	/** The runes needed before the fight can start (the "RuneMinimum" the pillar was set up with). */
	public int getRuneMinimum() {
		return this.runeMinimum;
	}

	public BossRuneModifiers getModifiers() {
		return this.modifiers;
	}

	public List<ItemStack> getLoot() {
		return this.loot;
	}

	/** The boss this pillar summons, or null when none is set. */
	@Nullable
	public PartialEntity getBoss() {
		return this.boss;
	}

	public static void tickClient(Level level, BlockPos pos, BlockState state, BossRunePillarTileEntity tile) {
		tile.ticksToConsumeOld = tile.ticksToConsume;
		// The client only counts down toward 0 while an item is held, and consuming is left to the
		// server.
		if (!tile.heldItem.m_41619_() && tile.ticksToConsume > 0) {
			tile.ticksToConsume--;
		}
	}

	public static void tickServer(Level level, BlockPos pos, BlockState state, BossRunePillarTileEntity tile) {
		tile.ticksToConsumeOld = tile.ticksToConsume;
		// Clearing consuming while the pillar is empty stops a rune placed later from being taken
		// at once unless consuming is set again.
		if (tile.heldItem.m_41619_()) {
			tile.consuming = false;
			return;
		}
		// With a countdown of 2, the first tick leaves 1 and returns, and the second tick reaches
		// 0, sets consuming and consumes on that same tick. A countdown of 0 with consuming false
		// leaves the rune in place.
		if (tile.ticksToConsume > 0) {
			tile.ticksToConsume--;
			if (tile.ticksToConsume > 0) {
				return;
			}
			tile.consuming = true;
		}
		if (tile.consuming) {
			tile.consume();
			// After consuming, the pillar's state is passed as both old and new with flags 3, so
			// the change is signalled without altering the block.
			level.m_7260_(pos, state, state, 3);
		}
	}

	private void consume() {
		// Counts every item in the stack, not one per consume.
		this.runeCount += this.heldItem.m_41613_();
		this.modifiers.add(BossRuneItem.getRuneModifiers(this.heldItem));
		this.loot.addAll(BossRuneItem.getItems(this.heldItem));
		this.heldItem = ItemStack.f_41583_;
		this.consuming = false;
		// Marks the entity changed so the new count, modifiers and loot are saved.
		this.m_6596_();
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		this.heldItem = ItemStack.m_41712_(tag.m_128469_("HeldItem"));
		// An absent "PlacedBy" loads as null, which matches the save side, where it is written
		// only when set.
		this.itemPlacedBy = tag.m_128403_("PlacedBy") ? tag.m_128342_("PlacedBy") : null;
		this.runeCount = tag.m_128451_("RuneCount");
		// A missing key falls back to 1, the same as the field's default.
		this.runeMinimum = tag.m_128441_("RuneMinimum") ? tag.m_128451_("RuneMinimum") : 1;
		this.modifiers = BossRuneModifiers.fromNbt(tag.m_128469_("Modifiers"));
		// The list is cleared before refilling, so reloading never doubles the loot.
		this.loot.clear();
		// Type 10 is the NBT compound type, and each entry is read as one item stack.
		for (Tag item : tag.m_128437_("Loot", 10)) {
			this.loot.add(ItemStack.m_41712_((CompoundTag) item));
		}
		this.boss = tag.m_128441_("Boss") ? PartialEntity.fromNbt(tag.m_128469_("Boss")) : null;
		this.ticksToConsume = tag.m_128451_("TicksToConsume");
		this.consuming = tag.m_128471_("Consuming");
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128365_("HeldItem", this.heldItem.m_41739_(new CompoundTag()));
		if (this.itemPlacedBy != null) {
			tag.m_128362_("PlacedBy", this.itemPlacedBy);
		}
		tag.m_128405_("RuneCount", this.runeCount);
		tag.m_128405_("RuneMinimum", this.runeMinimum);
		tag.m_128365_("Modifiers", this.modifiers.toNbt());
		ListTag lootTag = new ListTag();
		this.loot.forEach(stack -> lootTag.add(stack.m_41739_(new CompoundTag())));
		tag.m_128365_("Loot", lootTag);
		// The boss is written only when present, and the load side treats a missing "Boss" as
		// null.
		if (this.boss != null) {
			tag.m_128365_("Boss", this.boss.toNbt());
		}
		tag.m_128405_("TicksToConsume", this.ticksToConsume);
		tag.m_128379_("Consuming", this.consuming);
	}

	@Override
	public CompoundTag m_5995_() {
		// Returns the same full tag that the packet below carries, so the first sync and later
		// updates include the same fields.
		return this.m_187482_();
	}

	@Override
	public Packet<ClientGamePacketListener> m_183216_() {
		return ClientboundBlockEntityDataPacket.m_195642_(this, BlockEntity::m_187482_);
	}
}
