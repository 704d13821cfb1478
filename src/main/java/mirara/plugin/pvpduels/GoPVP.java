/*
 * Runs one two-player duel at a time, started from a /gopvp queue. When the second distinct player
 * joins, startDuel saves both players' locations and teleports them to either side of a random
 * configured spot. It then gives them timed damage immunity and starts a boss bar countdown that
 * ends in damage to both. The shared fields player1, player2, duelActive and loc are read by the
 * event handlers. These handlers block commands, limit long pearl and chorus teleports, cancel
 * damage while a player is immune, and end the duel on death or quit. endDuel returns the loser at
 * once and the winner ten seconds later, then resets the state for the next duel.
 */
package mirara.plugin.pvpduels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.scheduler.BukkitRunnable;

public class GoPVP implements CommandExecutor, Listener {
	
	private final Main plugin;
	/**
	 * Players who ran /gopvp. The second entry starts the duel, which empties this list.
	 */
	private List<Player> queue = new ArrayList<>();
	private boolean duelActive = false;
	private List<Location> duelLocations;
	private int immunityTime;
	/**
	 * Each participant's position before the duel, used to send them back. Cleared ten seconds
	 * after endDuel.
	 */
	private Map<Player, Location> playerInitialLocations = new HashMap<>();
	private Set<Player> immunePlayers = new HashSet<>();
	private Player player1;
	private Player player2;
	private String prefix;

	private static final Random RAND = new Random();

	/**
	 * Centre of the current duel, also used as the origin for the teleport radius check.
	 */
	private Location loc;
	
	private BossBar bar;

	
	public GoPVP(Main plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		// Default prefix used by warnings raised while loadConfig parses locations, before the
		// configured prefix replaces it.
		this.prefix = "§b[§cPvP§fDuels§b] §r§f";
		loadConfig();
	}
	
	private void loadConfig() {
		FileConfiguration config = plugin.getConfig();
		this.duelLocations = new ArrayList<>();
		
		// Each entry is "world x y z" split on single spaces, e.g. "world 100 64 -20" becomes
		// Location(world, 100, 64, -20). Tokens after the fourth are ignored.
		for (String loc : config.getStringList("duel-locations")) {
			String[] parts = loc.split(" ");
			try {
				final double x = Double.parseDouble(parts[1]);
				final double y = Double.parseDouble(parts[2]);
				final double z = Double.parseDouble(parts[3]);
				final World w = Bukkit.getWorld(parts[0]);
				if (w == null) {
					plugin.getLogger().warning(prefix+"§cМир §f"+parts[0]+" §cне найден. Локация игнорируется");
					continue;
				}
				duelLocations.add(new Location(w, x, y, z));
			}catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// The warning shows the entry with its first token (the world) removed.
				plugin.getLogger().warning(prefix+"§cЛокация §f"+loc.substring(loc.indexOf(' ') + 1)+" §cнекорректна, игнорируем");
			}
		}
		
		this.immunityTime = config.getInt("immunity-time");
		this.prefix = config.getString("prefix").replace("&", "§");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(prefix+"§cCommand for only players");
			return true;
		}
		
		if (!sender.hasPermission("mirara.pvpduels.cmd.gopvp")) {
			sender.sendMessage(prefix+"§cУ вас нет прав на использование данной команды");
			return true;
		}
		
		if (duelLocations.isEmpty()) {
			sender.sendMessage(prefix+"§cОтсутствуют локации для дуэлей, действие невозможно");
			return true;
		}
		

		
		Player player = (Player) sender;
		
		
		if (duelActive) {
			player.sendMessage(prefix+"§cДуэль уже активна!");
			return true;
		}
		
		
		
		
		// A repeated /gopvp from a queued player is ignored, so one player cannot fill both slots.
		if (!queue.contains(player)) {
			queue.add(player);
			for (final Player pl : Bukkit.getOnlinePlayers())
				pl.sendMessage(prefix+"§bИгрок §f"+player.getName()+" §bвызвался на поединок. Кто осмелится выйти на бой?! (§f/gopvp§b)");
		}
		
		if (queue.size() == 2) {
			startDuel();
		}
	
		return true;
	}
	
	
	private void startDuel() {
	
		player1 = queue.get(0);
		player2 = queue.get(1);
		queue.clear();
		
		
		playerInitialLocations.put(player1, player1.getLocation());
		playerInitialLocations.put(player2, player2.getLocation());
		
		// Spawns are offset five blocks each way on x, e.g. a centre at x=100 gives 95 and 105.
		loc = duelLocations.get(RAND.nextInt(duelLocations.size())); 
				
		Location player1Spawn = loc.clone().add(-5, 0, 0);
		Location player2Spawn = loc.clone().add(5, 0, 0);
		
		player1.teleport(player1Spawn);
		player2.teleport(player2Spawn);
		
		duelActive = true;
		for (Player pl : Bukkit.getOnlinePlayers())
			pl.sendMessage(prefix+"§bПоединок начат: §f"+player1.getName()+" §bvs §f"+player2.getName());
		giveImmunity(player1);
		giveImmunity(player2);
		
		// Runs immediately and then every 20 ticks. With immunityTime 5 it fires at 0…5 seconds
		// and clears immunity for every player on the run where the count reaches 0.
		new BukkitRunnable() {
			int timeLeft = immunityTime;
			
			@Override
			public void run() {
				plugin.getLogger().warning(String.valueOf(timeLeft));
				if (timeLeft <= 0) {
					immunePlayers.forEach(player -> {
						player.sendMessage(prefix+"§cВаш иммунитет от урона закончился");
					});
					immunePlayers.clear();
					this.cancel();
				}
				timeLeft --;
			}
		}.runTaskTimer(plugin, 0, 20);
		
		
		createAndManageBossBar();
	}
	
	@SuppressWarnings("deprecation")
	private void giveImmunity(Player player) {
		immunePlayers.add(player);
		// Restores full health from the max-health attribute, fills food and forces survival mode
		// before the fight.
		player.setHealth(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
		player.setFoodLevel(20);
		player.setGameMode(GameMode.SURVIVAL);
		player.sendMessage(prefix+"§aУ вас иммунитет от урона на §f"+immunityTime+" §aсекунд!");
	}
	
	private void createAndManageBossBar() {
		bar = Bukkit.createBossBar(
				"§c"+player1.getName()+" §fvs §c"+player2.getName(),
				BarColor.WHITE,
				BarStyle.SEGMENTED_10
		);
		
		bar.addPlayer(player1);
		bar.addPlayer(player2);
		
		bar.setProgress(1);
		
		// Starts after one second and lowers progress by 0.01 each second, so it empties in about
		// 100 seconds. Once progress is at or below 0.1, both players take 2 minus progress each
		// second, e.g. 0.05 gives 1.95 damage. The bar is hidden once progress drops below 0.01 or
		// a player slot is null.
		new BukkitRunnable() {
			@Override
			public void run() {
				if (bar.getProgress() < 0.01 || player1 == null || player2 == null) {
					//Если прогресс меньше 0.01 или же один из игроков не найден
					bar.removeAll();
					bar = null;
					cancel();
				}else {
					//Иначе уменьшаем его
					bar.setProgress(bar.getProgress() - 0.01);
					if (bar.getProgress() <= 0.1) {
						//И когда дошли до 0.10, начинаем наносить урон
						player1.damage(2 - bar.getProgress());
						player2.damage(2 - bar.getProgress());
					}
				}
			}
		}.runTaskTimer(plugin, 20, 20);
	}
	
	
	@EventHandler
	public void onPlayerDamage(EntityDamageEvent event) {
		if (!(event.getEntity() instanceof Player)) return;
		
		Player damagedPlayer = (Player) event.getEntity();
		
		// Any damage cause is cancelled, but only while both slots are filled, so immunity lapses
		// as soon as endDuel nulls a slot.
		if (!immunePlayers.contains(damagedPlayer) || player1 == null || player2 == null) return;
		event.setCancelled(true);
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player deadPlayer = event.getEntity();
		
		if (duelActive && player1 != null && player2 != null && (deadPlayer.equals(player1) || deadPlayer.equals(player2))) {
			// The survivor is whichever slot did not die.
			Player winner = deadPlayer.equals(player1) ? player2 : player1;
			endDuel(deadPlayer, winner);
		}
	}
	
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		
		Player player = event.getPlayer();
		
		// This blocks every command for both fighters, including /gopvp, until the delayed reset
		// in endDuel clears the slots.
		if (duelActive && (player.equals(player1) || player.equals(player2))) {
			player.sendMessage(prefix+"§cВы не можете использовать команды во время дуэли!");
			event.setCancelled(true);
		}
			
	}
	
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent event) {
		
		Player player = event.getPlayer();
		
		if (!duelActive) return;
		if (!(player.equals(player1) || player.equals(player2))) return;
		// Only pearl and chorus teleports are checked. Other causes, such as the return teleports,
		// pass.
		if (event.getCause() != TeleportCause.CHORUS_FRUIT && event.getCause() != TeleportCause.ENDER_PEARL) return;
			
			
		// Landing more than 25 blocks from the duel centre is refused.
		if (loc.distance(event.getTo()) > 25)
			event.setCancelled(true);
		
	}
	
	
	@EventHandler 
	public void onPlayerQuit(PlayerQuitEvent event) {
		
		final Player player = event.getPlayer();
		
		// Outside an active duel, a quitting player only leaves the queue and has their slot cleared.
		if (!duelActive) { //if duel isn't active
			queue.remove(player);
			if (player1 != null && player1.equals(player)) {
				player1 = null;
			}else if (player2 != null && player2.equals(player)) {
				player2 = null;
			}
			return;
			
		}
		
		if (player1 == null || player2 == null) return;
		if (!(player.equals(player1) || player.equals(player2))) return;
		
		// endDuel runs first, nulling the quitter's slot. The quitter then takes 100 damage and is
		// sent back to their saved position.
		final Player opponent = player.equals(player1) ? player2 : player1;
		endDuel(player, opponent);
		player.damage(100);
		player.teleport(playerInitialLocations.get(player));
		for (Player pl : Bukkit.getOnlinePlayers())
			pl.sendMessage(prefix+"§cИгрок §f"+player.getName()+" §cвышел с сервера и проиграл дуэль!");
		
	}
	
	public void endDuel(Player loser, Player winner) {
		
		String msg;
		
		// One of two message templates is picked at random before the names are filled in.
		if (RAND.nextBoolean()) msg = "§aИгрок §f{WINNER} §aнадрал задницу игроку §f{LOSER}";
		else msg = "§aИгрок §f{WINNER} §aнадавал лещей игроку §f{LOSER}";
		
		msg = msg.replace("{WINNER}", winner.getName()).replace("{LOSER}", loser.getName());
		
		for (final Player pl : Bukkit.getOnlinePlayers())
			pl.sendMessage(prefix+msg);
		
		loser.teleport(playerInitialLocations.get(loser));
		
		// Nulling the loser's slot right away stops the boss bar task on its next run.
		if (player1.equals(loser)) {
			player1 = null;
		}else {
			player2 = null;
		}	
				
		// For 200 ticks (ten seconds) duelActive stays true, so /gopvp still refuses new duels.
		new BukkitRunnable() {
			@Override
			public void run() {
				winner.teleport(playerInitialLocations.get(winner));
				
				//Очищаем все данные, чтобы включить возможность новых дуэлей
				duelActive = false;
				player1 = null;
				player2 = null;
				playerInitialLocations.clear();
			}
		}.runTaskLater(plugin, 20 * 10);
		
	}

}
