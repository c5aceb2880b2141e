/*
 * Carries the start of a rune pillar boss fight to mod listeners. The invoke helper packs the
 * level, the pillar and the starting player into an immutable record and runs each listener on it.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.block.entity.BossRunePillarTileEntity;
import selnenor.vault.core.event.Event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A player starts the boss fight at a rune pillar that holds enough runes.
 */
public class RuneBossStartEvent extends Event<RuneBossStartEvent, RuneBossStartEvent.Data> {
	public RuneBossStartEvent() {
	}

	protected RuneBossStartEvent(RuneBossStartEvent parent) {
		super(parent);
	}

	@Override
	public RuneBossStartEvent createChild() {
		return new RuneBossStartEvent(this);
	}

	/**
	 * Nothing in the record can be changed, so the returned Data only passes back the values that
	 * were given.
	 */
	public Data invoke(Level level, BossRunePillarTileEntity pillar, Player player) {
		return this.invoke(new Data(level, pillar, player));
	}

	public record Data(Level level, BossRunePillarTileEntity pillar, Player player) {
	}
}
