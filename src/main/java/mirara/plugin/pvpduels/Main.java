/*
 * Enables the plugin, binds /gopvp to a GoPVP that registers itself as a listener, then saves the
 * default config.
 */
package mirara.plugin.pvpduels;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{

	public Main() {}
	
	@Override
	public void onEnable() {
		getCommand("gopvp").setExecutor(new GoPVP(this));
		saveDefaultConfig();
		getLogger().info("PvP Duels plugin has been enabled!");
	}
	
	@Override
	public void onDisable() {
		getLogger().info("PvP Duels plugin has been disabled!");
	}
}
