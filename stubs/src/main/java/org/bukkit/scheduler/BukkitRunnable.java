package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Bukkit API's BukkitRunnable; 20 ticks are a second. */
public abstract class BukkitRunnable implements Runnable {
	private long nextTick, period;

	public void runTaskLater(JavaPlugin plugin, long delay) {
		nextTick = Bukkit.getServer().ticks + delay;
		Bukkit.getServer().tasks.add(this);
	}

	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		this.period = period;
		runTaskLater(plugin, delay);
	}

	public void cancel() {
		Bukkit.getServer().tasks.remove(this);
	}

	/** Called by the server each tick: runs the task when due. */
	public void tick(long now) {
		if (now < nextTick) return;
		nextTick = now + period;
		if (period == 0) cancel();
		run();
	}
}
