package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;
import java.util.logging.*;

import org.bukkit.boss.BossBar;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for a Bukkit server and its plug-in manager: loads the plugin.yml plug-in, takes console lines. */
public class Server {
	public final Map<String, Command> commands = new HashMap<>();
	public final List<BukkitRunnable> tasks = new ArrayList<>();
	public final File dataFolder;
	public final Logger logger;
	public long ticks;
	final World world = new World();
	final Map<String, Player> players = new LinkedHashMap<>();
	final List<BossBar> bars = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File root) throws ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		String name = (String) yml.get("name");
		dataFolder = new File(root, "plugins/" + name);
		logger = new Logger(name, null) {
			@Override
			public void log(LogRecord record) {
				System.out.println("[" + name + " " + record.getLevel() + "] " + record.getMessage());
			}
		};
		for (String command : ((Map<String, ?>) yml.get("commands")).keySet())
			commands.put(command, new Command());
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		Server server = new Server(new File("."));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine() && server.run(in.nextLine())) {
		}
		server.plugin.onDisable();
	}

	/** Runs one console line; false for "stop". */
	public boolean run(String line) {
		String[] a = line.trim().split(" +");
		try {
			switch (a[0]) {
			// Joining fires no PlayerJoinEvent, unlike Bukkit.
			case "join" -> players.put(a[1], new Player(a[1], a.length > 2 ? location(a) : new Location(world, 0, 64, 0)));
			case "op" -> player(a[1]).setOp(true);
			case "console" -> command(new CommandSender("CONSOLE"), a[1], a);
			case "damage" -> player(a[1]).damage(Double.parseDouble(a[2]));
			case "pearl" -> player(a[1]).teleport(location(a), TeleportCause.ENDER_PEARL);
			case "chorus" -> player(a[1]).teleport(location(a), TeleportCause.CHORUS_FRUIT);
			case "quit" -> {
				fire(new PlayerQuitEvent(player(a[1])));
				players.remove(a[1]);
			}
			case "tick" -> {
				for (int i = Integer.parseInt(a[1]); i > 0; i--) {
					ticks++;
					for (BukkitRunnable task : new ArrayList<>(tasks))
						try {
							task.tick(ticks);
						} catch (RuntimeException e) {
							System.out.println("Task error: " + e);
						}
				}
			}
			case "list" -> players.values().forEach(p -> System.out.println(p + bars.stream()
					.filter(bar -> bar.getPlayers().contains(p)).map(bar -> " | " + bar).reduce("", String::concat)));
			case "stop" -> {
				return false;
			}
			default -> {
				if (a.length < 2 || !a[1].startsWith("/") || !players.containsKey(a[0]))
					System.out.println("Unknown line: " + line);
				else if (!fire(new PlayerCommandPreprocessEvent(player(a[0]))).isCancelled())
					command(player(a[0]), a[1].substring(1), a);
			}
			}
		} catch (RuntimeException e) {
			System.out.println("Error: " + e);
		}
		return true;
	}

	private Player player(String name) {
		return Objects.requireNonNull(players.get(name), "no player " + name);
	}

	private Location location(String[] a) {
		return new Location(world, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
	}

	private void command(CommandSender sender, String label, String[] a) {
		Command command = commands.get(label);
		if (command == null) sender.sendMessage("Unknown command.");
		else command.execute(sender, label, Arrays.copyOfRange(a, 2, a.length));
	}

	public Server getPluginManager() {
		return this;
	}

	/**
	 * The plugin argument is ignored; Bukkit binds each listener to its plugin.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/** Calls each @EventHandler method that takes this event. */
	public <E extends Event> E fire(E event) {
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						System.out.println("Handler error: " + e.getCause());
					}
		return event;
	}
}
