/*
 * Lazily created shared wrapper around a cached thread pool, which reuses idle threads and starts
 * new ones when all are busy.
 */
package com.pridefen.utility.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private ExecutorService executor;

    private static TaskExecutor instance = null;

    public static TaskExecutor getInstance(){
        // Created on the first call; later calls return the same instance.
        if(instance == null){
            instance = new TaskExecutor();
        }
        return instance;
    }

    public TaskExecutor() {
        executor = createExecutor();
    }

    private ExecutorService createExecutor() {
        return Executors.newCachedThreadPool();
    }

    public void execute(Runnable task){
        if (executor == null) {
            executor = createExecutor();
        }
        executor.execute(task);
    }
}
