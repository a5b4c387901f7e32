/*
 * One eagerly built cached pool: tasks run on an idle thread or a new one, with no queue limit or
 * thread cap.
 */
package com.zensato.sdk.pay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared pool that runs the order polling. */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void addExecuteTask(Runnable task) {
        // A Thread subclass passed here has its run() executed on a pool thread; its own start()
        // is not called.
        executor.execute(task);
    }
}
