package com.calvovo.smarttool.utils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorManager {

    private static ExecutorManager instance;
    private int corePoolSize = Runtime.getRuntime().availableProcessors();
    private ExecutorService threadPool;
    private ScheduledExecutorService scheduledExecutor;
    private int keepAliveTime = 1;
    private TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + this.threadCounter.getAndIncrement());
        }
    };

    private ExecutorManager() {
        // 创建线程池
        threadPool = new ThreadPoolExecutor(corePoolSize, corePoolSize * 2, keepAliveTime, keepAliveUnit, workQueue, threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
        scheduledExecutor = new ScheduledThreadPoolExecutor(1, threadFactory);
    }

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 执行一个Runnable任务
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    /**
     * 执行所有Runnable任务
     *
     * @param runnableList
     */
    public void executeAll(List<Runnable> runnableList) {
        if (threadPool != null) {
            for (Runnable runnable : runnableList) {
                threadPool.execute(runnable);
            }
        }
    }

    /**
     * 关闭线程池,等待任务执行完毕，不再接受新任务
     */
    public void shutdown() {
        if (threadPool != null) {
            threadPool.shutdown();
        }
    }

    /**
     * 关闭延时线程池,等待任务执行完毕，不再接受新任务
     */
    public void shutdownScheduled() {
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
        }
    }

    /**
     * 立刻关闭线程池，不等待未执行的任务完毕，不再接受新任务
     *
     * @return 等待被执行的任务列表
     */
    public List<Runnable> shutdownNow() {
        return threadPool.shutdownNow();
    }

    /**
     * 判断线程池是否已关闭
     *
     * @return
     */
    public boolean isShutdown() {
        return threadPool.isShutdown();
    }

    /**
     * 判断线程池关闭后任务是否已执行完毕
     *
     * @return
     */
    public boolean isTerminated() {
        return threadPool.isTerminated();
    }

    /**
     * 等待线程池任务执行，直到所有任务完成或超时。
     *
     * @param timeout 超时时间
     * @param unit    单位
     * @return 如果达到超时时间则返回false
     * @throws InterruptedException
     */
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return threadPool.awaitTermination(timeout, unit);
    }

    /**
     * 提交一个Callable任务
     *
     * @param task
     * @return
     */
    public <T> Future<T> submitCallable(Callable<T> task) {
        return threadPool.submit(task);
    }

    /**
     * 提交一个Runnable任务，直接指定返回结果
     *
     * @param task
     * @param result
     * @return
     */
    public <T> Future<T> submitRunnableWithResult(Runnable task, T result) {
        return threadPool.<T>submit(task, result);
    }

    /**
     * 提交一个Runnable任务
     *
     * @param task
     * @return
     */
    public Future<?> submitRunnable(Runnable task) {
        return threadPool.submit(task);
    }

    /**
     * 提交多个任务，执行所有任务
     *
     * @param tasks 任务集合
     * @throws InterruptedException
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        return threadPool.invokeAll(tasks);
    }

    /**
     * 提交多个任务，执行所有任务，超出指定的时间则不再执行
     *
     * @param tasks
     * @param timeout
     * @param unit
     * @throws InterruptedException
     */
    public <T> List<Future<T>> invokeAllWithTimeout(Collection<? extends Callable<T>> tasks,
                                                    long timeout, TimeUnit unit)
            throws InterruptedException {
        return threadPool.invokeAll(tasks, timeout, unit);
    }

    /**
     * 提交多个任务，返回第一个成功完成的任务结果，并取消未完成的任务
     *
     * @param tasks 任务集合
     * @return
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws
            InterruptedException, ExecutionException {
        return threadPool.invokeAny(tasks);
    }

    /**
     * 提交多个任务，返回第一个成功完成的任务结果，并取消未完成的任务。在超时时间到后未有任务执行完毕则抛出TimeoutException
     *
     * @param tasks   任务
     * @param timeout 超时时间
     * @param unit    单位
     * @return
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public <T> T invokeAnyWithTimeout(Collection<? extends Callable<T>> tasks, long timeout,
                                      TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return threadPool.invokeAny(tasks, timeout, unit);
    }

    /**
     * 延时执行Runnable任务
     *
     * @param runnable 执行任务
     * @param delay    延时
     * @param unit     单位
     * @return
     */
    public ScheduledFuture<?> scheduleRunnable(Runnable runnable, long delay, TimeUnit unit) {
        return scheduledExecutor.schedule(runnable, delay, unit);
    }

    /**
     * 延时执行Callable任务
     *
     * @param callable 执行任务
     * @param delay    延时
     * @param unit     单位
     * @param <V>      返回对象
     * @return
     */
    public <V> ScheduledFuture<V> scheduleCallable(Callable<V> callable, long delay, TimeUnit unit) {
        return scheduledExecutor.schedule(callable, delay, unit);
    }

    /**
     * 周期性的执行任务
     *
     * @param runnable     执行任务
     * @param initialDelay 延时
     * @param period       周期时间
     * @param unit         单位
     * @return
     */
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        return scheduledExecutor.scheduleAtFixedRate(runnable, initialDelay, period, unit);
    }

    /**
     * 周期性的执行任务
     *
     * @param runnable     执行任务
     * @param initialDelay 延时
     * @param delay        间隔时间（前一个任务结束到后一个任务开始的时间间隔）
     * @param unit         单位
     * @return
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
        return scheduledExecutor.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);
    }

}
