package org.bukkit;

import java.util.Collection;

import org.bukkit.boss.*;
import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API's Bukkit: static access to the stand-in server. */
public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static World getWorld(String name) {
		return name.equals("world") ? server.world : null;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
		BossBar bar = new BossBar(title);
		server.bars.add(bar);
		return bar;
	}
}
