// Stand-in for xUtils' PriorityExecutor: a thread pool of a fixed size, used as a plain Executor
// (IMClient runs its login AsyncTask on one; HttpUtils runs its requests on another). Tasks run in
// the order they are handed in; nothing in the app gives them priorities. Idle threads end after
// 30 seconds and are daemon threads, so they never keep a JVM alive.
package com.lidroid.xutils.task;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityExecutor implements Executor {

	private static final AtomicInteger COUNT = new AtomicInteger();

	private final ThreadPoolExecutor pool;

	public PriorityExecutor(int poolSize) {
		pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "PriorityExecutor #" + COUNT.incrementAndGet());
						t.setDaemon(true);
						return t;
					}
				});
		pool.allowCoreThreadTimeOut(true);
	}

	@Override
	public void execute(Runnable command) {
		pool.execute(command);
	}
}
