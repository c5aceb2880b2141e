// Stand-in for Minecraft 1.18.2 with Forge: a player on the server, with a permission level.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    public final net.minecraft.server.network.ServerGamePacketListenerImpl f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl(this);
    private int permissionLevel;
    private net.minecraft.network.chat.Component tabListDisplayName;

    /**
     * Unlike Forge, which sends a changed tab-list name to every player, refreshTabListName in
     * this stub only stores it.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    /** Forge: asks the listeners for the tab-list name again (TabListNameFormat) and keeps it. */
    public void refreshTabListName() {
        net.minecraftforge.event.entity.player.PlayerEvent.TabListNameFormat event = new net.minecraftforge.event.entity.player.PlayerEvent.TabListNameFormat(this);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        this.tabListDisplayName = event.getDisplayName();
    }

    @javax.annotation.Nullable
    public net.minecraft.network.chat.Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    @Override
    public ServerLevel m_183503_() {
        return m_9236_();
    }

    public ServerLevel m_9236_() {
        return (ServerLevel) f_19853_;
    }

    /** Moves the player, into the given level when it is another one. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != f_19853_) {
            if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityTravelToDimensionEvent(this, level.m_46472_()))) return;
            m_9236_().m_143261_(this, RemovalReason.CHANGED_DIMENSION);
            f_19853_ = level;
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }

    /** Sets the op level (0 for a normal player, 4 for a full operator). */
    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    /**
     * Compares with the level stored by setPermissionLevel (0 until set), where the game asks the
     * server for the op level of the player's profile.
     */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public void m_143403_(GameType type) {
        f_8941_.m_143473_(type);
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack((message, sender) -> m_6352_(message, sender), m_20182_(), m_9236_(), permissionLevel,
                m_36316_().getName(), m_7755_(), f_8924_, this);
    }
}
