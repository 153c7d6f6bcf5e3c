/* Stand-in for the CraftBukkit 1.8.8 server (no Spigot server is served here): the host behind the Bukkit API. */
package org.bukkit.craftbukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Sync tasks run by tick on the thread that calls tick(); async tasks on a pool, timed ones started by tick. */
public class CraftScheduler implements BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private final List<Future<?>> async = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "Craft Scheduler Thread");
		t.setDaemon(true);
		return t;
	});
	private long currentTick;
	private int ids;

	private class Task implements BukkitTask {
		final int id = ++ids;
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long next;
		boolean cancelled;
		boolean async;

		Task(Plugin plugin, Runnable runnable, long delay, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.period = period;
			this.next = currentTick + Math.max(1, delay);
		}

		@Override
		public int getTaskId() { return id; }

		@Override
		public void cancel() { cancelled = true; }
	}

	private synchronized Task add(Plugin plugin, Runnable task, long delay, long period) {
		Task t = new Task(plugin, task, delay, period);
		tasks.add(t);
		return t;
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, period).getTaskId();
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, period);
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return add(plugin, task, 0, 0);
	}

	@Override
	public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		Task t = new Task(plugin, task, 0, 0);
		// Started on the pool at once, where the real CraftBukkit scheduler waits for the next
		// tick's heartbeat before it starts an async task.
		async.add(pool.submit(() -> run(t)));
		return t;
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		Task t = add(plugin, task, delay, period);
		t.async = true;
		return t;
	}

	/** One server tick: runs the sync tasks that are due. */
	public void tick() {
		List<Task> due = new ArrayList<>();
		synchronized (this) {
			currentTick++;
			tasks.removeIf(t -> t.cancelled);
			for (Task t : tasks) if (t.next <= currentTick) due.add(t);
		}
		for (Task t : due) {
			if (t.cancelled) continue;
			if (t.async) synchronized (this) {
				async.add(pool.submit(() -> run(t)));
			}
			else run(t);
			// A period of 0 or less runs the task once here, while the real scheduler's
			// runTaskTimer and scheduleSyncRepeatingTask turn a period of 0 into 1 and repeat
			// every tick.
			if (t.period > 0) t.next = currentTick + t.period;
			else t.cancelled = true;
		}
	}

	private void run(Task t) {
		try {
			t.runnable.run();
		} catch (Throwable e) {
			System.out.println("Task #" + t.id + " for " + t.plugin.getName() + " generated an exception");
			e.printStackTrace(System.out);
		}
	}

	public synchronized void cancelTasks(Plugin plugin) {
		for (Task t : tasks) if (t.plugin == plugin) t.cancelled = true;
	}

	/** Waits until every async task started so far (and those they start) has ended. */
	public void awaitAsync() {
		while (true) {
			List<Future<?>> running;
			synchronized (this) {
				running = new ArrayList<>(async);
				async.clear();
			}
			if (running.isEmpty()) return;
			for (Future<?> f : running) {
				try {
					f.get(30, TimeUnit.SECONDS);
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
			}
		}
	}
}
