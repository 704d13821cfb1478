package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for the Bukkit API's PlayerTeleportEvent. */
public class PlayerTeleportEvent extends Event {
	/**
	 * Final here; Bukkit's event lets handlers change it with setTo.
	 */
	private final Location to;
	private final TeleportCause cause;

	public PlayerTeleportEvent(Player player, Location to, TeleportCause cause) {
		super(player);
		this.to = to;
		this.cause = cause;
	}

	public Location getTo() {
		return to;
	}

	public TeleportCause getCause() {
		return cause;
	}

	public enum TeleportCause {
		PLUGIN, ENDER_PEARL, CHORUS_FRUIT
	}
}
