/*
 * Remembers, per gateway-air position, the block state that was replaced, the id of the gateway
 * opening that placed it and how it should look. configure fills these in. serverTick then checks
 * GatewayRuntime each tick, and once the opening is no longer managed it puts the remembered state
 * back after a grace count. The fields are written to and read from NBT, and the update tag and
 * packet carry them to clients, where the renderer can read getVisualSettings and
 * getClientAnimationAge.
 */
package selnenor.gateways.blockentity;

import selnenor.gateways.registry.ModBlockEntities;
import selnenor.gateways.util.GatewayOpenAnimation;
import selnenor.gateways.util.GatewayRuntime;
import selnenor.gateways.util.GatewayVisualSettings;
import selnenor.gateways.util.GatewayVisualStyle;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class GatewayAirBlockEntity extends BlockEntity {
    /**
     * Null until configure or load sets it. While it is null, serverTick never restores anything.
     */
    private BlockState originalState;
    private UUID openId;
    private GatewayVisualSettings visualSettings = GatewayVisualSettings.DEFAULT;
    /**
     * Counts ticks that ran while the opening was unmanaged. It is not saved to NBT, so a reload
     * starts the count again from zero.
     */
    private int orphanTicks = 0;
    /**
     * Long.MIN_VALUE marks that the client animation clock has not started yet.
     */
    private long clientAnimationStartTime = Long.MIN_VALUE;

    public GatewayAirBlockEntity(BlockPos pos, BlockState blockState) {
        super((BlockEntityType) ModBlockEntities.GATEWAY_AIR.get(), pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GatewayAirBlockEntity blockEntity) {
        // While the runtime still manages this id, the method returns before touching orphanTicks,
        // so the count stays where it was.
        if (GatewayRuntime.isRuntimeManaged(blockEntity.openId)) {
            return;
        }

        // No running gateway owns this block any more: restore the original block after a short grace period.
        blockEntity.orphanTicks++;
        // The restore happens on the 20th unmanaged tick and on every later one. For example, with
        // orphanTicks at 19 the increment makes it 20 and the original state is written with flags
        // 3.
        if (blockEntity.orphanTicks >= 20 && blockEntity.originalState != null) {
            level.m_7731_(pos, blockEntity.originalState, 3);
        }
    }

    public void configure(BlockState originalState, UUID openId, GatewayVisualSettings visualSettings) {
        this.originalState = originalState;
        this.openId = openId;
        this.visualSettings = visualSettings;
        this.m_6596_();
        // The level is null before the entity is placed in a world; then the data is only stored
        // and marked. Passing the same state as old and new leaves the block unchanged and serves
        // only as a notification.
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public BlockState getOriginalState() {
        return this.originalState;
    }

    public UUID getOpenId() {
        return this.openId;
    }

    public GatewayVisualSettings getVisualSettings() {
        return this.visualSettings;
    }

    /**
     * The animation clock starts on the first call, not when the block was placed. For example, a
     * first call at time 1000 returns partialTick, and a later call at time 1005 with partialTick
     * 0.5 returns 5.5.
     */
    public float getClientAnimationAge(float partialTick) {
        if (this.f_58857_ == null) {
            return 0.0F;
        }
        if (this.clientAnimationStartTime == Long.MIN_VALUE) {
            this.clientAnimationStartTime = this.f_58857_.m_46467_();
        }
        return (float) (this.f_58857_.m_46467_() - this.clientAnimationStartTime) + partialTick;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Null id or state is simply left out, and load then keeps whatever the field already
        // holds.
        if (this.originalState != null) {
            tag.m_128365_("OriginalState", NbtUtils.m_129202_(this.originalState));
        }
        if (this.openId != null) {
            tag.m_128362_("OpenId", this.openId);
        }
        tag.m_128359_("Style", this.visualSettings.style().getSerializedName());
        // -1 is the "no colour" value. It is omitted here and restored as -1 in load when the key
        // is absent.
        if (this.visualSettings.color() != -1) {
            tag.m_128405_("Color", this.visualSettings.color());
        }
        // INSTANT is omitted the same way and is the fallback in load.
        if (this.visualSettings.openAnimation() != GatewayOpenAnimation.INSTANT) {
            tag.m_128359_("OpenAnimation", this.visualSettings.openAnimation().getSerializedName());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The entry is read only when it is a compound tag, which is NBT type 10.
        if (tag.m_128425_("OriginalState", 10)) {
            this.originalState = NbtUtils.m_129241_(tag.m_128469_("OriginalState"));
        }
        if (tag.m_128403_("OpenId")) {
            this.openId = tag.m_128342_("OpenId");
        }
        // Settings are rebuilt only when Style is present; otherwise the current settings, DEFAULT
        // for a new entity, stay in place.
        if (tag.m_128441_("Style")) {
            GatewayVisualStyle style = GatewayVisualStyle.byName(tag.m_128461_("Style"));
            int color = tag.m_128441_("Color") ? tag.m_128451_("Color") : -1;
            GatewayOpenAnimation animation = tag.m_128441_("OpenAnimation")
                    ? GatewayOpenAnimation.byName(tag.m_128461_("OpenAnimation"))
                    : GatewayOpenAnimation.INSTANT;
            this.visualSettings = new GatewayVisualSettings(style, color, animation);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The client receives whatever m_187482_ builds from this entity, and load on that side
        // reads the fields back.
        return this.m_187482_();
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from this entity, and m_183216_ below returns the same packet so
        // both paths agree.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @Nullable
    public Packet m_183216_() {
        return this.getUpdatePacket();
    }
}
