/*
 * An event fired when a player uses a pylon, carrying the level, the player, the block position
 * and the buff config. Level, player and position are fixed. The buff config can be replaced
 * through its setter on the shared Data, which invoke returns.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.event.Event;
import selnenor.vault.core.vault.pylon.PylonBuff;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class UsePylonEvent extends Event<UsePylonEvent, UsePylonEvent.Data> {
	public UsePylonEvent() {}
	protected UsePylonEvent(UsePylonEvent parent) { super(parent); }

	@Override
	public UsePylonEvent createChild() {
		return new UsePylonEvent(this);
	}

	/**
	 * Wraps the arguments in a fresh Data for each firing.
	 */
	public Data invoke(Level level, Player player, BlockPos pos, PylonBuff.Config<?> pylonBuffConfig) {
		return this.invoke(new Data(level, player, pos, pylonBuffConfig));
	}

	public static class Data {
		private final Level level;
		private final Player player;
		private final BlockPos pos;

		/**
		 * Not final, unlike the other fields, so a listener can substitute a different buff config
		 * or set it to null.
		 */
		private PylonBuff.Config<?> pylonBuffConfig;

		public Data(Level level, Player player, BlockPos pos, PylonBuff.Config<?> pylonBuffConfig) {
			this.level = level;
			this.player = player;
			this.pos = pos;
			this.pylonBuffConfig = pylonBuffConfig;
		}

		public Level getLevel() {
			return this.level;
		}

		public Player getPlayer() {
			return this.player;
		}

		public BlockPos getPos() {
			return this.pos;
		}

		public PylonBuff.Config<?> getPylonBuffConfig() {
			return this.pylonBuffConfig;
		}

		public void setPylonBuffConfig(PylonBuff.Config<?> pylonBuffConfig) {
			this.pylonBuffConfig = pylonBuffConfig;
		}
	}
}
