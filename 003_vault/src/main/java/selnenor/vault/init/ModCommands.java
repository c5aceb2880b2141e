package selnenor.vault.init;

import selnenor.vault.command.Command;
import selnenor.vault.command.greed.GreedCommand;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's commands, registered when the server asks for commands (dedicated-server-only ones
 * only on a dedicated server).
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModCommands {
	public static final List<Command> COMMANDS = List.of(new GreedCommand());

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		for (Command command : COMMANDS) {
			if (!command.isDedicatedServerOnly() || event.getEnvironment() == Commands.CommandSelection.DEDICATED) {
				command.register(event.getDispatcher());
			}
		}
	}
}
