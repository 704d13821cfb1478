package org.bukkit;

/** Stand-in for the Bukkit API's World; the server has one, "world". */
public class World {
}
