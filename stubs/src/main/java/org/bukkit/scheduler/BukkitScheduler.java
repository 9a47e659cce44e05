// Stand-in for the Minecraft 1.12.2 server, not the real one: runs tasks on the server's ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<>();
	private long currentTick;
	private int lastId;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return add(task, delay, period).getTaskId();
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return add(task, delay, 0).getTaskId();
	}

	public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
		return add(task, delay, 0);
	}

	public void cancelTask(int id) {
		for (BukkitTask task : tasks) if (task.id == id) task.cancel();
	}

	private BukkitTask add(Runnable runnable, long delay, long period) {
		// A delay of 0 runs on the next tick, as a delay of 1 does.
		BukkitTask task = new BukkitTask(++lastId, runnable, currentTick + Math.max(delay, 1), period);
		tasks.add(task);
		return task;
	}

	/** The next tick: runs the tasks due; a repeating task is due again a period later. */
	public void tick() {
		currentTick++;
		for (BukkitTask task : new ArrayList<>(tasks)) {
			if (task.cancelled || task.next > currentTick) continue;
			if (task.period > 0) task.next += task.period;
			else task.cancel();
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		tasks.removeIf(BukkitTask::isCancelled);
	}
}
