// Stand-in for the Minecraft 1.12.2 server, not the real one: a task of the scheduler.
package org.bukkit.scheduler;

public class BukkitTask {
	final int id;
	final Runnable runnable;
	final long period;
	/** The tick the task runs at next. */
	long next;
	boolean cancelled;

	BukkitTask(int id, Runnable runnable, long next, long period) {
		this.id = id;
		this.runnable = runnable;
		this.next = next;
		this.period = period;
	}

	public int getTaskId() {
		return id;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
