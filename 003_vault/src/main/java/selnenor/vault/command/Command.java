package selnenor.vault.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;

/**
 * A command of the mod: its tree is built under its name, usable from the permission level it
 * requires.
 */
public abstract class Command {
	public abstract String getName();

	public abstract int getRequiredPermissionLevel();

	public boolean isDedicatedServerOnly() {
		return false;
	}

	public abstract void build(LiteralArgumentBuilder<CommandSourceStack> builder);

	public void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		LiteralArgumentBuilder<CommandSourceStack> builder = Commands.m_82127_(this.getName())
				.requires(source -> source.m_6761_(this.getRequiredPermissionLevel()));
		this.build(builder);
		dispatcher.register(builder);
	}

	/** Tells the source (and, when asked, the other operators) the message. */
	protected void sendFeedback(CommandContext<CommandSourceStack> context, String message, boolean showOpsIfPlayer) {
		context.getSource().m_81354_(new TextComponent(message), showOpsIfPlayer);
	}
}
