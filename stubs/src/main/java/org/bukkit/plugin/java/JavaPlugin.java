package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for the Bukkit API's JavaPlugin; config.yml is the data folder's, else the bundled one. */
public class JavaPlugin {
	private final Server server = Bukkit.getServer();
	private final File configFile = new File(server.dataFolder, "config.yml");
	private FileConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return server.logger;
	}

	public Command getCommand(String name) {
		return server.commands.get(name);
	}

	/**
	 * When the data folder's file exists, missing keys don't fall back to the bundled config.yml,
	 * which Bukkit sets as defaults.
	 */
	public FileConfiguration getConfig() {
		if (config == null)
			try {
				config = new FileConfiguration(configFile.exists() ? new FileInputStream(configFile)
						: getClass().getResourceAsStream("/config.yml"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return config;
	}

	public void saveDefaultConfig() {
		if (configFile.exists()) return;
		configFile.getParentFile().mkdirs();
		try {
			Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
