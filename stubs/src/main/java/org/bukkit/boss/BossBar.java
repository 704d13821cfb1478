package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API's BossBar. */
public class BossBar {
	private final String title;
	private final List<Player> players = new ArrayList<>();
	private double progress = 1;

	public BossBar(String title) {
		this.title = title;
	}

	public void addPlayer(Player player) {
		players.add(player);
	}

	public List<Player> getPlayers() {
		return players;
	}

	public void removeAll() {
		players.clear();
	}

	public double getProgress() {
		return progress;
	}

	/**
	 * Accepts any value; Bukkit's bar rejects progress outside 0 to 1.
	 */
	public void setProgress(double progress) {
		this.progress = progress;
	}

	@Override
	public String toString() {
		return title + " " + progress;
	}
}
