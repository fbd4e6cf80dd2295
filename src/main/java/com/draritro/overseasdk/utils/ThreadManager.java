/*
 * Lazily creates one process-wide instance whose cached thread pool reuses idle threads or starts
 * new ones. Submitted tasks therefore run concurrently, with no ordering between them.
 */
package com.draritro.overseasdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread.
 */
public class ThreadManager {
    private static ThreadManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadManager() {
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
