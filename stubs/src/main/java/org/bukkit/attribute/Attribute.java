package org.bukkit.attribute;

/** Stand-in for the Bukkit API's Attribute. */
public enum Attribute {
	GENERIC_MAX_HEALTH
}
