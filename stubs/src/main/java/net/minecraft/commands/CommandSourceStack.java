// Stand-in for Minecraft 1.18.2 with Forge: who runs a command: permission level, position, level, entity, and where feedback goes.
package net.minecraft.commands;

import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permissionLevel, String textName,
            Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this.source = source;
        this.worldPosition = pos;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * Ignores broadcastToAdmins and whether the source accepts output, both of which Minecraft
     * honours; the random sender UUID here is the nil UUID there.
     */
    public void m_81354_(Component message, boolean broadcastToAdmins) {
        source.m_6352_(message, UUID.randomUUID());
    }

    /**
     * Unlike Minecraft, the message is not turned red here.
     */
    public void m_81352_(Component message) {
        source.m_6352_(message, UUID.randomUUID());
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Vec3 m_81371_() {
        return worldPosition;
    }

    public String m_81368_() {
        return textName;
    }

    public Component m_81357_() {
        return displayName;
    }

    @Nullable
    public Entity m_81373_() {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException(null, () -> "A player is required to run this command here");
    }
}
