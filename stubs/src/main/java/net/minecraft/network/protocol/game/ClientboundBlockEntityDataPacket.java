// Stand-in for Minecraft 1.18.2 with Forge: a block entity's update tag sent to the client.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    @Nullable
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) {
        this.pos = pos;
        this.type = type;
        this.tag = tag.m_128456_() ? null : tag;
    }

    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_58903_(), be.m_5995_());
    }

    /** The packet with the tag the function gives for the block entity. */
    public static <T extends BlockEntity> ClientboundBlockEntityDataPacket m_195642_(T be, java.util.function.Function<? super T, CompoundTag> tagGetter) {
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_58903_(), tagGetter.apply(be));
    }

    public BlockPos m_131705_() {
        return pos;
    }

    public BlockEntityType<?> m_195641_() {
        return type;
    }

    @Nullable
    public CompoundTag m_131708_() {
        return tag;
    }
}
