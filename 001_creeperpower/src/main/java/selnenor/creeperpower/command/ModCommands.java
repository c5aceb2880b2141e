/*
 * Registers a "creeperpower" command tree whose "reload" subcommand rereads the config file
 * through CreeperPowerConfig.load and reports the config path to the command source.
 */
package selnenor.creeperpower.command;

import selnenor.creeperpower.config.CreeperPowerConfig;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.event.RegisterCommandsEvent;

public class ModCommands {
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("creeperpower")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reload").executes(context -> {
                    // Returns 1 after reporting even when loading fails, because load catches I/O
                    // and runtime errors itself.
                    CreeperPowerConfig.load();
                    context.getSource().m_81354_(new TextComponent("Reloaded Creeper Power config from " + CreeperPowerConfig.getConfigPath()), true);
                    return 1;
                })));
    }
}
