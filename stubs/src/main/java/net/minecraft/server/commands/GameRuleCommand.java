// Stand-in for Minecraft 1.18.2 with Forge: /gamerule <rule> [value] for every registered game rule (permission 2).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.level.GameRules;

public class GameRuleCommand {
    public static void m_137744_(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("gamerule").requires(source -> source.m_6761_(2));
        GameRules.types().forEach((key, type) -> root.then(Commands.m_82127_(key.m_46328_())
                .executes(ctx -> {
                    GameRules.Value<?> value = ctx.getSource().m_81377_().m_129900_().m_46170_((GameRules.Key) key);
                    // Feedback here is fixed English text; Minecraft sends translatable messages
                    // for the query and set results.
                    ctx.getSource().m_81354_(new TextComponent("Gamerule " + key + " is currently set to: " + value), false);
                    return value.m_6855_();
                })
                .then(Commands.m_82129_("value", type.argument()).executes(ctx -> {
                    GameRules.Value<?> value = ctx.getSource().m_81377_().m_129900_().m_46170_((GameRules.Key) key);
                    value.m_46370_(ctx, "value");
                    ctx.getSource().m_81354_(new TextComponent("Gamerule " + key + " is now set to: " + value), true);
                    return value.m_6855_();
                }))));
        dispatcher.register(root);
    }
}
