/*
 * Delays runnables by server ticks. schedule queues them in the shared INSTANCE, and at the END
 * phase of each server tick every queued task is counted down. Tasks that reach zero are run, so a
 * delay of 3 runs at the third tick end after scheduling.
 */
package selnenor.vault.util;

import selnenor.vault.VaultMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs tasks a number of server ticks later, at the end of that tick.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class ServerScheduler {
	public static final ServerScheduler INSTANCE = new ServerScheduler();
	private final List<Task> tasks = new ArrayList<>();

	public void schedule(int delayTicks, Runnable task) {
		// Delays below 1 are raised to 1, so a task always waits for at least one tick end.
		this.tasks.add(new Task(Math.max(1, delayTicks), task));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			INSTANCE.tick();
		}
	}

	private void tick() {
		List<Task> due = new ArrayList<>();
		// Due tasks are removed first and run afterwards, so a task may schedule new ones without
		// changing the list while it is being iterated. Tasks added that way wait for a later
		// tick.
		this.tasks.removeIf(task -> --task.delay <= 0 && due.add(task));
		due.forEach(task -> task.action.run());
	}

	private static class Task {
		private int delay;
		private final Runnable action;

		private Task(int delay, Runnable action) {
			this.delay = delay;
			this.action = action;
		}
	}
}
