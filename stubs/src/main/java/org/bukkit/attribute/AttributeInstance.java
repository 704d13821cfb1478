package org.bukkit.attribute;

/** Stand-in for the Bukkit API's AttributeInstance. */
public interface AttributeInstance {
	double getValue();
}
