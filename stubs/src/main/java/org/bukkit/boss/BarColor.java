package org.bukkit.boss;

/** Stand-in for the Bukkit API's BarColor. */
public enum BarColor {
	WHITE
}
