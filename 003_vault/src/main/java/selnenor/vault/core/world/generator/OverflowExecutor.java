package selnenor.vault.core.world.generator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed pool whose idle threads stop after the keep-alive; work beyond its queue capacity
 * overflows onto the submitting thread instead of being refused.
 */
public final class OverflowExecutor {
	private OverflowExecutor() {
	}

	public static ExecutorService create(int threads, int keepAliveMinutes, int queueCapacity, ThreadFactory factory) {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, keepAliveMinutes, TimeUnit.MINUTES,
				new LinkedBlockingQueue<>(queueCapacity), factory, new ThreadPoolExecutor.CallerRunsPolicy());
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
}
