// Stand-in for Minecraft 1.18.2 with Forge: the entity/player command argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    /** One player. */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        // Only '@' and a word, or a bare name, are read; Minecraft also parses bracketed arguments
        // and UUIDs.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            return new EntitySelector("@" + reader.readUnquotedString());
        }
        return new EntitySelector(reader.readUnquotedString());
    }
}
