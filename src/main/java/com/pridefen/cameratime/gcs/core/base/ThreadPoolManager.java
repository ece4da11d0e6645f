package com.pridefen.cameratime.gcs.core.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shared worker pools:
 * <ul>
 * <li>a fixed pool ({@link #execute}) sized 2 * cores + 1,</li>
 * <li>a cached pool ({@link #executeCached}) for one-off background jobs,</li>
 * <li>a scheduled pool for periodic work ({@link #scheduleFrame}, {@link #scheduleTimer}).</li>
 * </ul>
 * A pool that was shut down is created again on its next use, so the manager stays usable after
 * stop/shutdown (for example when the camera screen is opened again).
 */
public class ThreadPoolManager {

    /** Period of {@link #scheduleFrame}: one run every 100 ms. */
    public static final long FRAME_PERIOD_MS = 100;

    private static ThreadPoolManager instance;

    private final int poolSize = 2 * Runtime.getRuntime().availableProcessors() + 1;

    private ExecutorService fixedPool;
    private ExecutorService cachedPool;
    private ScheduledExecutorService scheduledPool;

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * Runs the task on the fixed pool; tasks queue up when all its threads are busy.
     */
    public synchronized void execute(Runnable task) {
        if (fixedPool == null || fixedPool.isShutdown()) {
            fixedPool = Executors.newFixedThreadPool(poolSize);
        }
        fixedPool.execute(task);
    }

    /**
     * Runs the task at once on the cached pool, which starts a thread when none is idle.
     */
    public synchronized void executeCached(Runnable task) {
        if (cachedPool == null || cachedPool.isShutdown()) {
            cachedPool = Executors.newCachedThreadPool();
        }
        cachedPool.execute(task);
    }

    /**
     * Runs the task now and then every {@link #FRAME_PERIOD_MS} ms until the scheduled pool is
     * shut down (GpsFileReader sends one A-GPS packet per run).
     */
    public synchronized void scheduleFrame(Runnable task) {
        scheduledPool().scheduleAtFixedRate(task, 0, FRAME_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the task after initialDelay seconds and then every period seconds.
     */
    public synchronized void scheduleTimer(Runnable task, long initialDelay, long period) {
        scheduledPool().scheduleAtFixedRate(task, initialDelay, period, TimeUnit.SECONDS);
    }

    private ScheduledExecutorService scheduledPool() {
        if (scheduledPool == null || scheduledPool.isShutdown()) {
            scheduledPool = Executors.newScheduledThreadPool(2);
        }
        return scheduledPool;
    }

    /**
     * Cancels the periodic tasks; a run already in progress is allowed to finish, so this may be
     * called from inside the scheduled task itself.
     */
    public synchronized void shutdownScheduledPool() {
        if (scheduledPool != null) {
            scheduledPool.shutdown();
        }
    }

    /**
     * Interrupts the running background jobs of the cached pool and drops the queued ones, e.g.
     * when the user cancels video processing.
     */
    public synchronized void shutdownCachedPool() {
        if (cachedPool != null) {
            cachedPool.shutdownNow();
        }
    }

    /**
     * Stops the periodic work (frame sender and timers) at once.
     */
    public synchronized void stop() {
        if (scheduledPool != null) {
            scheduledPool.shutdownNow();
        }
    }

    /**
     * Stops every pool at once: running tasks are interrupted and queued ones are dropped.
     */
    public synchronized void stopAll() {
        stop();
        shutdownCachedPool();
        if (fixedPool != null) {
            fixedPool.shutdownNow();
        }
    }

    /**
     * Orderly shutdown of every pool: no new tasks are taken, tasks already given still run, and
     * periodic tasks end.
     */
    public synchronized void shutdown() {
        if (fixedPool != null) {
            fixedPool.shutdown();
        }
        if (cachedPool != null) {
            cachedPool.shutdown();
        }
        shutdownScheduledPool();
    }

    /**
     * Shuts every pool down like {@link #shutdown} and forgets this manager; the next
     * getInstance() returns a fresh one.
     */
    public void release() {
        shutdown();
        synchronized (ThreadPoolManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
