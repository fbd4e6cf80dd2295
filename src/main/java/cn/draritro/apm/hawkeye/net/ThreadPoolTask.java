/*
 * Wraps one fixed five-thread ThreadPoolExecutor with a bounded queue, shared through getInstance,
 * that runs IRunnable requests and reports its current load.
 */
package cn.draritro.apm.hawkeye.net;

import cn.draritro.apm.hawkeye.net.imps.IRunnable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one bounded pool that runs Hawkeye's requests: 5 threads and a queue of MAX_TASKS.
 */
public class ThreadPoolTask {

    public static final int MAX_TASKS = 10000;

    private static final ThreadPoolTask instance = new ThreadPoolTask();

    private final ThreadPoolExecutor executor;

    private ThreadPoolTask() {
        // Core size equals max size, so the pool never grows past 5 threads; further tasks wait in
        // a queue of at most MAX_TASKS.
        executor = new ThreadPoolExecutor(5, 5, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(MAX_TASKS));
        // Lets idle core threads end after 60 s, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolTask getInstance() {
        return instance;
    }

    public void execute(IRunnable task) {
        executor.execute(task);
    }

    /**
     * Requests waiting or running now.
     */
    public int getTaskCount() {
        // Both counts are snapshots taken one after the other, so the sum can be slightly off
        // while tasks move.
        return executor.getQueue().size() + executor.getActiveCount();
    }
}
