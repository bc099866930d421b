package com.ixvifen.eaccount.task;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a fixed set of background worker threads.
 */
public class TaskRunner {

    /**
     * A unit of background work; the result is handed back through the Future of submit.
     */
    public interface Task<T> {
        T execute(TaskContext ctx);
    }

    /**
     * Passed to each task while it runs on a worker thread.
     */
    public static class TaskContext {
    }

    private final ThreadPoolExecutor executor;

    public TaskRunner(final String name, int threadCount) {
        final AtomicInteger counter = new AtomicInteger();
        executor = new ThreadPoolExecutor(threadCount, threadCount, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + counter.incrementAndGet());
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
    }

    /**
     * Queues the task; an exception it throws reaches the worker thread's uncaught handler.
     */
    public void execute(final Task<?> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.execute(new TaskContext());
            }
        });
    }

    /**
     * Queues the task and returns its pending result.
     */
    public <T> Future<T> submit(final Task<T> task) {
        return executor.submit(new Callable<T>() {
            @Override
            public T call() {
                return task.execute(new TaskContext());
            }
        });
    }
}
