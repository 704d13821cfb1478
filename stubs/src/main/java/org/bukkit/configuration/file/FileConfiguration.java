package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API's FileConfiguration, top-level keys only. */
public class FileConfiguration {
	private final Map<String, Object> values;

	public FileConfiguration(InputStream in) {
		values = new Yaml().load(in);
	}

	@SuppressWarnings("unchecked")
	public List<String> getStringList(String path) {
		return (List<String>) values.getOrDefault(path, List.of());
	}

	/**
	 * A non-integer value throws here; Bukkit's returns 0.
	 */
	public int getInt(String path) {
		return (Integer) values.getOrDefault(path, 0);
	}

	public String getString(String path) {
		return (String) values.get(path);
	}
}
