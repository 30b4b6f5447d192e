/*
 * Wraps a thread pool built once in the constructor from a PoolConfig and forwards submitted tasks
 * to it, naming each worker thread after the given name through NamedThreadFactory. The
 * constructor and execute both lock on the instance, and execute drops the task when the pool is
 * absent or shut down. A shared directExecutor is also offered, which runs tasks inline on the
 * caller's thread.
 */
package com.netease.neliveplayer.util.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConfigurableExecutor
        implements Executor
{
    /**
     * Runs each task directly on the calling thread.
     */
    public static final Executor directExecutor = new Executor()
    {
        public final void execute(Runnable runnable)
        {
            // Any exception from the task propagates straight to the caller of execute.
            runnable.run();
        }
    };
    private final String threadName;
    private final PoolConfig config;
    private ExecutorService executor;

    public ConfigurableExecutor(String name, PoolConfig poolConfig)
    {
        this.threadName = name;
        this.config = poolConfig;

        synchronized (this)
        {
            if ((this.executor == null) || (this.executor.isShutdown()))
            {
                // bounded queue; tasks beyond its capacity are silently dropped
                ThreadPoolExecutor pool = new ThreadPoolExecutor(
                        poolConfig.corePoolSize,
                        poolConfig.maximumPoolSize,
                        poolConfig.keepAliveTime,
                        TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue(20),
                        new NamedThreadFactory(name),
                        new ThreadPoolExecutor.DiscardPolicy()
                );
                // With timeout allowed, which is the default, even core threads exit after
                // keepAliveTime milliseconds idle, so an idle pool can shrink to zero threads.
                pool.allowCoreThreadTimeOut(poolConfig.allowCoreThreadTimeout);
                this.executor = pool;
            }
        }
    }

    public final void execute(Runnable runnable)
    {
        synchronized (this)
        {
            // With the default config, 4 running threads plus 20 queued tasks fill the pool, so a
            // 25th concurrent task is discarded without any exception; a task submitted after
            // shutdown is ignored the same way.
            if ((this.executor != null) && (!this.executor.isShutdown()))
                this.executor.execute(runnable);
        }
    }

    /**
     * Read only inside the ConfigurableExecutor constructor, so changing these fields afterwards
     * does not alter an existing pool.
     */
    public static final class PoolConfig
    {
        public int corePoolSize = 4;
        public int maximumPoolSize = 4;
        /**
         * Milliseconds, since the constructor passes TimeUnit.MILLISECONDS: 10000 is 10 seconds.
         */
        public int keepAliveTime = 10000;
        public boolean allowCoreThreadTimeout = true;
    }

    static final class NamedThreadFactory implements ThreadFactory
    {
        /**
         * Starts at 1, so threads are named "name#1", "name#2" and so on, and the atomic increment
         * keeps the numbers unique when threads are created concurrently.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final ThreadGroup group;

        NamedThreadFactory(String groupname)
        {
            SecurityManager s = System.getSecurityManager();
            this.group = ((s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup());
            this.namePrefix = (groupname + "#");
        }

        public final Thread newThread(Runnable r)
        {
            // A stack size of 0 leaves the choice to the VM.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here to make every pool thread non-daemon at normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
