package selnenor.vault.antique.condition;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** What a drop condition is tested against: the player the drop is for, if any. */
public class DropConditionContext {
	@Nullable private final ServerPlayer player;

	public DropConditionContext(@Nullable ServerPlayer player) {
		this.player = player;
	}

	@Nullable
	public ServerPlayer getPlayer() {
		return this.player;
	}
}
