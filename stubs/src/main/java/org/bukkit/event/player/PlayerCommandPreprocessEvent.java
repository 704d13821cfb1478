package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for the Bukkit API's PlayerCommandPreprocessEvent. */
public class PlayerCommandPreprocessEvent extends Event {
	public PlayerCommandPreprocessEvent(Player player) {
		super(player);
	}
}
