// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/** Runs tasks for real: a tick is 50 ms, one main thread, and async tasks on other threads. */
public class BukkitScheduler {
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    };
    private Thread mainThread;
    private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(r -> mainThread = DAEMON.newThread(r));
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(4, DAEMON);

    private static Runnable reported(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    /**
     * Ignores the plug-in: unlike Bukkit, tasks are not refused while it is disabled nor cancelled
     * when it is disabled.
     */
    public void runTask(Plugin plugin, Runnable task) {
        main.execute(reported(task));
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        async.execute(reported(task));
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        main.schedule(reported(task), delay * 50, TimeUnit.MILLISECONDS);
    }

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        main.scheduleAtFixedRate(reported(task), delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    /** Runs the task on the main thread and waits for it. */
    public void callOnMain(Runnable task) {
        try {
            main.submit(reported(task)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() {
        main.shutdownNow();
        async.shutdownNow();
    }
}
