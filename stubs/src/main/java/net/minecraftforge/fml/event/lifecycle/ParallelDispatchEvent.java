// Stand-in for Minecraft 1.18.2 with Forge: a lifecycle event whose enqueued work standin.Host runs after posting it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class ParallelDispatchEvent extends Event implements IModBusEvent {
    private static final List<Runnable> QUEUE = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        QUEUE.add(() -> {
            work.run();
            done.complete(null);
        });
        return done;
    }

    public <T> CompletableFuture<T> enqueueWork(Supplier<T> work) {
        CompletableFuture<T> done = new CompletableFuture<>();
        QUEUE.add(() -> done.complete(work.get()));
        return done;
    }

    /** Runs the work enqueued so far, in order. */
    public static void runEnqueuedWork() {
        while (!QUEUE.isEmpty()) QUEUE.remove(0).run();
    }
}
