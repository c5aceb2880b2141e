/*
 * Holds two shared executors, one for general generator work and one for room generation, each
 * created once when the class initializes and handed out by its getter. Both are built by
 * OverflowExecutor.create with the same worker count and their own named daemon threads.
 */
package selnenor.vault.core.world.generator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class GeneratorThreading {

    private GeneratorThreading() {
    }

    private static ThreadFactory named(String prefix) {
        AtomicInteger seq = new AtomicInteger();
        // Each factory has its own counter, so threads are named Vault-Gen-1, Vault-Gen-2 and so
        // on.
        return r -> {
            Thread t = new Thread(r, prefix + "-" + seq.incrementAndGet());
            // As daemon threads, these workers do not keep the JVM running at shutdown.
            t.setDaemon(true);
            return t;
        };
    }

    private static ExecutorService createGeneratorExecutor() {
        // Leaves one processor free but never goes below two: 8 processors give 7 workers, and 1
        // or 2 processors give 2.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
        return OverflowExecutor.create(cores, 1, 135, named("Vault-Gen"));
    }

    private static ExecutorService createRoomGeneratorExecutor() {
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
        return OverflowExecutor.create(cores, 1, 8, named("Vault-Room"));
    }

    /** Executor for heavy generator work. */
    private static final ExecutorService GENERATOR_EXECUTOR = createGeneratorExecutor();

    private static final ExecutorService ROOM_GENERATOR_EXECUTOR = createRoomGeneratorExecutor();

    public static ExecutorService getGeneratorExecutor() {
        return GENERATOR_EXECUTOR;
    }

    public static ExecutorService getRoomGeneratorExecutor() {
        return ROOM_GENERATOR_EXECUTOR;
    }
}
