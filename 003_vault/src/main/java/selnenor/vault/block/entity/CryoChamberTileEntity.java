/*
 * Holds an owner UUID, a SkinProfile and a one-slot ItemStackHandler for a cryo chamber block. The
 * owner and the slot are saved under "Owner" and "Inventory" and restored on load, and the same
 * handler is exposed through the item handler capability. The skin is created in the constructor
 * and is not written to the tag. As a MenuProvider it gives a fixed title and a null menu, and the
 * static tick has an empty body.
 */
package selnenor.vault.block.entity;

import selnenor.vault.init.ModBlocks;
import selnenor.vault.util.SkinProfile;

import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class CryoChamberTileEntity extends BlockEntity implements MenuProvider {

    protected SkinProfile skin;
    private UUID owner;
    private final ItemStackHandler itemHandler = new ItemStackHandler(1);
    /**
     * Wraps the same itemHandler instance, so capability users see the slot that is saved and
     * loaded.
     */
    private final LazyOptional<IItemHandler> lazyHandler = LazyOptional.of(() -> itemHandler);

    /**
     * Takes the entity type as a parameter so subclasses can supply their own; the public
     * constructor passes CRYO_CHAMBER_TILE_ENTITY.
     */
    protected CryoChamberTileEntity(BlockEntityType<?> tileEntityType, BlockPos pos, BlockState state) {
        super(tileEntityType, pos, state);
        this.skin = new SkinProfile();
    }

    public CryoChamberTileEntity(BlockPos pos, BlockState state) {
        this(ModBlocks.CRYO_CHAMBER_TILE_ENTITY, pos, state);
    }

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) { this.owner = owner; }

    public SkinProfile getSkin() { return this.skin; }

    /**
     * Dereferences f_58857_ without a null check, so a level must be set before this is called.
     */
    public void sendUpdates() {
        this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        this.f_58857_.m_46672_(this.f_58858_, this.m_58900_().m_60734_());
        this.m_6596_();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CryoChamberTileEntity tile) {

    }

    @Override
    public Component m_5446_() {
        return new TextComponent("Cryo Chamber");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        return null;
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        // Owner is written only when set, and load reads it only when present, so an unowned
        // chamber stays null after a save and load.
        if (owner != null) {
            nbt.m_128362_("Owner", owner);
        }
        nbt.m_128365_("Inventory", itemHandler.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        super.m_142466_(nbt);
        if (nbt.m_128441_("Owner")) {
            this.owner = nbt.m_128342_("Owner");
        }
        itemHandler.deserializeNBT(nbt.m_128469_("Inventory"));
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Every side, including null, receives the same handler.
        if (cap == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            return lazyHandler.cast();
        }

        return super.getCapability(cap, side);
    }

    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public Packet m_183216_() {
        return this.getUpdatePacket();
    }
}
