// Stand-in for Minecraft 1.18.2 with Forge: the server's command dispatcher; runs a command line and reports errors to the source.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TextComponent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Takes no CommandSelection, unlike Minecraft, and registers only the game-rule command rather
     * than all built-in ones.
     */
    public Commands() {
        net.minecraft.server.commands.GameRuleCommand.m_137744_(dispatcher);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** Runs the command; syntax errors and failures are sent to the source. Returns the command's result, 0 on error. */
    public int m_82117_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(new TextComponent(e.getRawMessage().getString()).m_130940_(ChatFormatting.RED));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.m_81352_(new TextComponent(e.getContext()).m_130940_(ChatFormatting.RED));
            }
        } catch (RuntimeException e) {
            // Minecraft reports this with a translated message; here the exception text follows
            // fixed English.
            source.m_81352_(new TextComponent("An unexpected error occurred trying to execute that command: " + e).m_130940_(ChatFormatting.RED));
        }
        return 0;
    }

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }
}
