/*
 * An event fired with a server player, a task and a legendary flag. The arguments are wrapped in
 * an immutable Data record, which is passed to the base event's invoke and returned from it.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.bounty.task.Task;
import selnenor.vault.core.event.Event;

import lombok.Getter;

import net.minecraft.server.level.ServerPlayer;

public class BountyCompletionEvent extends Event<BountyCompletionEvent, BountyCompletionEvent.Data> {
	public BountyCompletionEvent() {}
	protected BountyCompletionEvent(BountyCompletionEvent parent) {
		super(parent);
	}

	@Override
	public BountyCompletionEvent createChild() {
		return new BountyCompletionEvent(this);
	}

	/**
	 * Builds a new Data on each call, so each firing carries its own record.
	 */
	public Data invoke(ServerPlayer player, Task<?> task, boolean legendary) {
		return this.invoke(new Data(player, task, legendary));
	}

	public static class Data {
		@Getter
		private final ServerPlayer player;
		@Getter
		private final Task<?> task;
		@Getter
		private final boolean legendary;

		public Data(ServerPlayer player, Task<?> task, boolean legendary) {
			this.player = player;
			this.task = task;
			this.legendary = legendary;
		}
	}
}
