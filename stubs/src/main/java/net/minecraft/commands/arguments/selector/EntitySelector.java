// Stand-in for Minecraft 1.18.2 with Forge: a parsed entity selector (a player name, @s or @p).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private static final SimpleCommandExceptionType NO_PLAYER = new SimpleCommandExceptionType(new TextComponent("No player was found"));
    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    /** The one player selected: @s is the source's player, @p the first player, anything else a player name. */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = switch (text) {
            case "@s" -> source.m_81373_() instanceof ServerPlayer self ? self : null;
            case "@p" -> source.m_81377_().m_6846_().m_11314_().stream().findFirst().orElse(null);
            default -> source.m_81377_().m_6846_().m_11255_(text);
        };
        if (player == null) throw NO_PLAYER.create();
        return player;
    }
}
