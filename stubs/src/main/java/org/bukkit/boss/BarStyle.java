package org.bukkit.boss;

/** Stand-in for the Bukkit API's BarStyle. */
public enum BarStyle {
	SEGMENTED_10
}
