package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.attribute.*;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/** Stand-in for the Bukkit API's Player, with 20 max health. */
public class Player extends CommandSender {
	private Location location;
	private double health = 20;
	private int foodLevel = 20;
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(String name, Location location) {
		super(name);
		this.location = location;
	}

	public Location getLocation() {
		return location.clone();
	}

	public void teleport(Location to) {
		teleport(to, TeleportCause.PLUGIN);
	}

	public void teleport(Location to, TeleportCause cause) {
		if (!Bukkit.getServer().fire(new PlayerTeleportEvent(this, to, cause)).isCancelled())
			location = to.clone();
	}

	/** Dying fires PlayerDeathEvent, then the player respawns with full health where he stands. */
	public void damage(double amount) {
		if (Bukkit.getServer().fire(new EntityDamageEvent(this)).isCancelled()) return;
		health = Math.max(0, health - amount);
		if (health > 0) return;
		Bukkit.getServer().fire(new PlayerDeathEvent(this));
		health = 20;
	}

	/**
	 * Accepts any value, where Bukkit throws for health below 0 or above max health.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public AttributeInstance getAttribute(Attribute attribute) {
		return () -> 20;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	@Override
	public String toString() {
		return getName() + " " + location + " " + health + " " + foodLevel + " " + gameMode;
	}
}
