/*
 * Block entity for a bounty table with a one-slot inventory that takes only bounty pearls. The
 * slot is saved with the block's own data, and also under an "inventory" key for the retainer
 * methods and the tooltip. Item handlers on every side insert through the filter. Opening the menu
 * builds one tag holding the player's bounties, the table position and the player's vault level,
 * and passes it to the container.
 */
package selnenor.vault.block.entity;

import selnenor.vault.block.entity.base.FilteredInputInventoryTileEntity;
import selnenor.vault.block.entity.base.InventoryRetainerTileEntity;
import selnenor.vault.container.BountyContainer;
import selnenor.vault.container.oversized.OverSizedInventory;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.world.data.BountyData;
import selnenor.vault.world.data.PlayerVaultStatsData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;

import org.jetbrains.annotations.NotNull;

public class BountyTableTileEntity extends BlockEntity implements MenuProvider, FilteredInputInventoryTileEntity,
        InventoryRetainerTileEntity {

    /**
     * One slot. The insert predicate turns away any stack that is not a bounty pearl, so
     * automation and players can only put pearls in.
     */
    private final OverSizedInventory inventory = new OverSizedInventory.FilteredInsert(1, this,
            (slot, stack) -> stack.m_150930_(ModItems.BOUNTY_PEARL));

    public BountyTableTileEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.BOUNTY_TABLE_TILE_ENTITY, pos, state);
    }

    public OverSizedInventory getInventory() {
        return this.inventory;
    }

    public boolean stillValid(Player playerIn) {
        if (this.f_58857_ == null) {
            return false;
        } else {
            // Returns false once the block entity at this position is no longer this instance, for
            // example after the block is broken or replaced. Otherwise the inventory's own reach
            // check decides.
            return this.f_58857_.m_7702_(this.f_58858_) != this ? false : this.inventory.m_6542_(playerIn);
        }

    }

    @Override
    public void m_142466_(@NotNull CompoundTag nbt) {
        super.m_142466_(nbt);
        this.inventory.load(nbt);
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag compound) {
        super.m_183515_(compound);
        this.inventory.save(compound);
    }

    @Override
    public boolean isInventorySideAccessible(@Nullable Direction side) {
        // Every side is open, including the null side, so the filtered handler is handed out for
        // any direction.
        return true;
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            return getFilteredInputCapability(side, inventory);
        }

        return super.getCapability(cap, side);
    }

    @NotNull
    @Override
    public Component m_5446_() {
        return this.m_58900_().m_60734_().m_49954_();
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowID, @NotNull Inventory playerInv, @NotNull Player player) {
        // With no level there is nothing to read player stats from, so no menu is opened.
        if (this.m_58904_() == null) {
            return null;
        } else {
            // The player is cast to ServerPlayer, so this must only run on the server side.
            ServerPlayer serverPlayer = (ServerPlayer) player;
            BountyData instance = BountyData.get();
            ServerLevel level = serverPlayer.m_183503_();
            int vaultLevel = PlayerVaultStatsData.get(level)
                    .getVaultStats(serverPlayer)
                    .getVaultLevel();
            // "pos" and "vaultLevel" are added to the player's bounty tag, so the container gets
            // everything it needs in one tag.
            CompoundTag compound = instance.getAllBountiesAsTagFor(serverPlayer.m_142081_());
            compound.m_128365_("pos", NbtUtils.m_129224_(this.m_58899_()));
            compound.m_128405_("vaultLevel", vaultLevel);
            return new BountyContainer(windowID, this.m_58904_(), playerInv, compound);
        }
    }

    public static InventoryRetainerTileEntity.ContentDisplayInfo addInventoryTooltip(ItemStack stack,
                                                                                     CompoundTag nbt) {
        // Reads the stacks back from the same "inventory" key that storeInventoryContents writes,
        // so the two keys must stay in step.
        return InventoryRetainerTileEntity.displayContentsOverSized(5, list -> {
            list.addAll(OverSizedInventory.loadContents("inventory", nbt));
        });
    }

    @Override
    public void storeInventoryContents(CompoundTag compound) {
        this.inventory.save("inventory", compound);
    }

    @Override
    public void loadInventoryContents(CompoundTag compound) {
        this.inventory.load("inventory", compound);
    }

    @Override
    public void clearInventoryContents() {
        // Empties the single pearl slot, which is used when the retained contents are moved off
        // the block.
        this.inventory.m_6211_();
    }
}
