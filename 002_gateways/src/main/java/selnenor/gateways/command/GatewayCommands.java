/*
 * Registers a "gateways" command with a "reload" subcommand, open only to sources that pass the
 * requires check with argument 2. The subcommand re-reads the JSON config and reports the outcome
 * back to the sender.
 */
package selnenor.gateways.command;

import com.mojang.brigadier.CommandDispatcher;

import selnenor.gateways.config.GatewayConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;

public class GatewayCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("gateways")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reload")
                        .executes(context -> reload(context.getSource()))));
    }

    private static int reload(CommandSourceStack source) {
        // Returns 1 on success and 0 on failure. A failed load leaves the previous config active,
        // because loadOrCreate replaces its shared instance only after a complete parse.
        if (GatewayConfig.loadOrCreate()) {
            source.m_81354_(new TextComponent("Reloaded Gateways config from " + GatewayConfig.getPath().toString()), true);
            return 1;
        } else {
            source.m_81352_(new TextComponent("Failed to reload Gateways config; keeping the previous values"));
            return 0;
        }
    }
}
