/*
 * Block entity for a vault portal that holds an optional CrystalData, saves it under the "Data"
 * key and pushes it between sides. setCrystalData stores the crystal and calls sendUpdates where
 * f_46443_ is false. onDataPacket and m_142466_ restore the crystal from a tag. Each tick, where
 * f_46443_ is false, the portal is replaced once its crystal names a vault that ServerVaults no
 * longer returns; otherwise the crystal's onPortalTick runs.
 */
package selnenor.vault.block.entity;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.world.data.ServerVaults;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class VaultPortalTileEntity extends BlockEntity {

    /**
     * Null until a crystal is set or read; when readNbt returns empty, this is set back to null.
     */
    private CrystalData data;

    public VaultPortalTileEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.VAULT_PORTAL_TILE_ENTITY, pos, state);
    }

    public void sendUpdates() {
        this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        this.f_58857_.m_46672_(this.f_58858_, this.m_58900_().m_60734_());
        this.m_6596_();
    }

    public void onDataPacket(Connection net1, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag nbt = pkt.m_131708_();
        if (nbt != null) {
            this.m_142466_(nbt);
        }
    }

    public void onLoad() {
        super.onLoad();
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    protected void m_183515_(@NotNull CompoundTag nbt) {
        super.m_183515_(nbt);
        // The "Data" key is written only when writeNbt returns a tag.
        Adapters.CRYSTAL.writeNbt(data).ifPresent(data -> nbt.m_128365_("Data", data));
    }

    public void m_142466_(@NotNull CompoundTag nbt) {
        super.m_142466_(nbt);
        // Every read replaces data, so a tag whose crystal can't be read clears any earlier
        // crystal.
        data = Adapters.CRYSTAL.readNbt((CompoundTag) nbt.m_128423_("Data")).orElse(null);
    }

    public Optional<CrystalData> getData() {
        return Optional.ofNullable(data);
    }

    public void setCrystalData(CrystalData data) {
        this.data = data;

        // m_6596_ is called on both sides, but the update push follows only where f_46443_ is
        // false.
        this.m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_)
            this.sendUpdates();
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is built by m_187482_, so it is the tag that onDataPacket later hands to
        // m_142466_.
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, VaultPortalTileEntity te) {
        if (level.f_46443_) {
            if (te.m_58904_() != null) {
                level.m_186460_(pos, te.m_58900_().m_60734_(), 1);
            }
        }

        if (!level.f_46443_) {
            // A portal with no crystal gets a null id here, and that portal is kept.
            UUID vaultId = te.getData()
                .map(crystal -> crystal.getProperties().getVaultId())
                .orElse(null);

            // Remove the portal once its vault no longer exists
            if (vaultId != null && ServerVaults.get(vaultId).isEmpty()) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                // Returning here skips onPortalTick for the portal that was just replaced.
                return;
            }
        }

        // Reached on both sides by any portal that was not removed above.
        te.getData().ifPresent(data -> data.onPortalTick(level, pos, state));
    }

    public Packet m_183216_() {
        return getUpdatePacket();
    }
}
