package selnenor.vault.core.vault.objective.rune;

import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.storage.VirtualWorld;

import net.minecraft.core.BlockPos;

/**
 * The stage of a rune boss room and how long it has run: the room closes (60 ticks), the fight
 * lasts until the boss is gone, then the room opens at once on the server (the fight is done with
 * that same tick; clients draw the gates lifting).
 */
public class RuneBossAnimation {
	public static final int ROOM_TICKS = 60;

	private State state = State.IDLE;
	private int ticks;

	public State getState() {
		return this.state;
	}

	public void onStart(State state) {
		this.state = state;
		this.ticks = 0;
	}

	public boolean isCompleted() {
		return this.state.duration >= 0 && this.ticks >= this.state.duration;
	}

	public void onTick(VirtualWorld world, BlockPos origin, RuneBossFight.RoomStyle style, Vault vault) {
		if (!this.isCompleted()) {
			this.ticks++;
		}
	}

	public void writeBits(BitBuffer buffer, SyncContext context) {
		buffer.writeEnum(this.state);
		buffer.writeIntSegmented(this.ticks, 7);
	}

	public void readBits(BitBuffer buffer, SyncContext context) {
		this.state = buffer.readEnum(State.class);
		this.ticks = buffer.readIntSegmented(7);
	}

	long appendClientSyncState(long hash) {
		return RuneBossFights.mix(RuneBossFights.mix(hash, this.state.ordinal()), this.ticks);
	}

	public enum State {
		IDLE(-1), CLOSE_ROOM(ROOM_TICKS), FIGHT(-1), OPEN_ROOM(0);

		private final int duration;

		State(int duration) {
			this.duration = duration;
		}
	}
}
