package com.jaltatia.omada.common.concurrent;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadPools {
    // Default core and maximum number of threads
    private static int corePoolSize = 16;
    private static int maxPoolSize = 128;
    
    /**
     * The SynchronousQueue holds nothing, so each task needs a free or new thread. The pool grows
     * up to 128 threads, and beyond that execute throws RejectedExecutionException. Threads above
     * the 16 core threads exit after 60 idle seconds.
     */
    private static final ExecutorService commPool = newPool(corePoolSize, maxPoolSize, 60, new SynchronousQueue<>(), "comm-pool");
    /**
     * Ten threads. A ScheduledThreadPoolExecutor never grows past its core size, so long tasks
     * delay the others.
     */
    private static final ScheduledExecutorService scheduledPool = newScheduledPool(10,"scheduled-pool"); // Used for scheduled tasks

    /**
     * Initialised after the pools in textual order, so pool construction must not use it.
     */
    private static final Logger logger = LoggerFactory.getLogger(ThreadPools.class);
    /**
     * Create a custom thread pool with the specified core size, max size, keepalive time, and work queue.
     *
     * @param core        The core number of threads in the pool.
     * @param max         The maximum number of threads in the pool.
     * @param time        The keep-alive time for idle threads in the pool.
     * @param workQueue   The queue used to hold tasks when the pool is at full capacity.
     * @param namePrefix  The name prefix for threads in the pool.
     * @return A new thread pool configured with the specified parameters.
     */
    public static ExecutorService newPool(int core, int max, long time, BlockingQueue<Runnable> workQueue, String namePrefix) {
        // The default AbortPolicy applies, so a full pool throws RejectedExecutionException.
        // Threads are named prefix-0, prefix-1, and so on.
        return new ThreadPoolExecutor(
                core, max,
                time, TimeUnit.SECONDS,
                workQueue,
                new ThreadFactoryBuilder().setNameFormat(namePrefix + "-%s").build()
        );
    }

    /**
     * Same as above, but the caller chooses the rejection policy in place of AbortPolicy.
     */
    public static ExecutorService newPool(int core, int max, long time, BlockingQueue<Runnable> workQueue, String namePrefix, RejectedExecutionHandler handler) {
        return new ThreadPoolExecutor(
                core, max,
                time, TimeUnit.SECONDS,
                workQueue,
                new ThreadFactoryBuilder().setNameFormat(namePrefix + "-%s").build(),
                handler);
    }

    /**
     * Same as above with an unbounded queue and a 60 second keep-alive. As the queue never fills,
     * the pool does not grow past core threads.
     */
    public static ExecutorService newPool(int core, int max, String namePrefix) {
        return newPool(core, max, 60, new LinkedBlockingQueue<>(), namePrefix);
    }

    /**
     * Create a new single-threaded thread pool with a bounded queue for pending tasks.
     *
     * @param queueCapacity The capacity of the task queue.
     * @param namePrefix    The prefix for thread names.
     * @return A new single-threaded executor service.
     */
    public static ExecutorService newSingleThreadPool(int queueCapacity, String namePrefix) {
        // One thread that never times out. Once queueCapacity tasks are waiting, further
        // submissions are rejected.
        return newPool(1, 1, 0, new LinkedBlockingQueue<>(queueCapacity), namePrefix);
    }
    
    /**
     * Create a scheduled executor with a single thread and named threads.
     * 
     * @param namePrefix The prefix for the thread names.
     * @return A new single-threaded scheduled executor.
     */
    public static ScheduledExecutorService newSingleThreadScheduler(String namePrefix) {
        // This returns a JDK wrapper, so it cannot be cast to ScheduledThreadPoolExecutor for
        // reconfiguration.
        return Executors.newSingleThreadScheduledExecutor(new ThreadFactoryBuilder().setNameFormat(namePrefix + "-%s").build());
    }
    /**
     * Create a new scheduled thread pool with a custom thread factory.
     *
     * @param size       The number of threads in the pool (core size).
     * @param namePrefix The prefix for thread names.
     * @return A new scheduled executor with the specified core size and thread factory.
     */
    public static ScheduledExecutorService newScheduledPool(int size, String namePrefix) {
        return new ScheduledThreadPoolExecutor(size,
                new ThreadFactoryBuilder().setNameFormat(namePrefix + "-%s").build());
    }

    public static ExecutorService newFixedPool(int size, int queueCapacity, String namePrefix) {
        // Core equals max, so the pool never grows beyond size. Once the queue is full, extra
        // tasks are rejected.
        return newPool(size, size, 0, new LinkedBlockingQueue<>(queueCapacity), namePrefix);
    }

    /**
     * Fixed pool of size threads with an unbounded queue, so no task is rejected until shutdown.
     */
    public static ExecutorService newFixedPool(int size, String namePrefix) {
        return newPool(size, size, 0, new LinkedBlockingQueue<>(), namePrefix);
    }

    public static ExecutorService newFixedPool(int size, int queueCapacity, String namePrefix, RejectedExecutionHandler handler) {
        return newPool(size, size, 0, new LinkedBlockingQueue<>(queueCapacity), namePrefix, handler);
    }

    public static Thread newThread(Runnable runnable, String name) {
        // Not pooled and not named with the pool format. shutdownAll does not reach it.
        return new Thread(runnable, name);
    }

    /**
     * Attempts to submit a task to the thread pool for execution.
     * <p>
     * If the pool is full, the task is rejected, and this method returns {@code false}.
     * </p>
     *
     * @param task The Runnable task to execute.
     * @return true if the task was successfully submitted, false otherwise.
     */
    public static boolean tryExecute(Runnable task) {
        // Returns false instead of throwing when all 128 threads are busy, and also after
        // shutdownAll.
        try {
            commPool.execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            logger.info("commThreadPool is full");
            return false;
        }
    }

    /**
     * Returns null instead of a Future when rejected, so callers must check for null.
     */
    public static <T> Future<T> trySubmit(Callable<T> task) {
        try {
            return commPool.submit(task);
        } catch (RejectedExecutionException e) {
            logger.info("commThreadPool is full");
            return null;
        }
    }

    /**
     * Runs on the shared scheduled pool. A run that throws suppresses all later runs of that task.
     */
    public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return scheduledPool.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    /**
     * Runs never overlap. If a run exceeds the period, the next run starts late.
     */
    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return scheduledPool.scheduleAtFixedRate(command, initialDelay, period, unit);
    }
    
    public static ScheduledFuture<?> scheduleOnce(Runnable command, long delay, TimeUnit unit) {
        return scheduledPool.schedule(command, delay, unit);
    }

    /**
     * Shuts down the shared common and scheduled thread pools immediately by calling
     * {@link ExecutorService#shutdownNow()}.
     */
    public static void shutdownAll() {
        // shutdownNow interrupts running tasks and discards queued and scheduled ones. A
        // ControllerLoopTask running here exits on that interrupt. The pools are static final and
        // cannot be restarted.
        logger.debug("Going to shutdown thread pools in CustomThreadFactory");
        commPool.shutdownNow();
        scheduledPool.shutdownNow();
    }
}
