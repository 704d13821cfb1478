/*
 * Drives the plug-in through the stub server by console lines and checks the text it prints. Each
 * test gets its own temporary folder and builds its server on its first run call. System.out is
 * sent to a buffer that run returns and then clears, so each assertion sees only the output of its
 * own lines. duel() joins two operators far apart and has both run /gopvp, which the tests expect
 * to start a duel.
 */
package mirara.plugin.pvpduels;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GoPVPTest {
	@TempDir
	File dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/** Runs console lines, starting the server first; returns what they print. */
	private String run(String... lines) throws Exception {
		// The server is built lazily, so a test can write config.yml before onEnable reads it.
		// Output is redirected first so messages printed while enabling are captured.
		if (server == null) {
			System.setOut(new PrintStream(out, true, UTF_8));
			server = new Server(dir);
		}
		for (String line : lines)
			server.run(line);
		String printed = out.toString(UTF_8);
		out.reset();
		return printed;
	}

	private void duel() throws Exception {
		run("join alice 100 64 100", "join bob -100 64 -100", "op alice", "op bob", "alice /gopvp", "bob /gopvp");
	}

	@Test
	void enablingRegistersGopvpAndSavesConfig() throws Exception {
		// The console is not a player, so the expected reply is the player-only refusal;
		// config.yml must exist though no line wrote it.
		assertTrue(run("console gopvp").contains("[CONSOLE] §b[§cPvP§fDuels§b] §r§f§cCommand for only players"));
		assertTrue(new File(dir, "plugins/PvPDuels/config.yml").exists());
	}

	@Test
	void configSkipsBadLocations() throws Exception {
		File config = new File(dir, "plugins/PvPDuels/config.yml");
		config.getParentFile().mkdirs();
		// The test expects two warnings: one for an unknown world and one for a non-numeric
		// coordinate. With no usable entry left, /gopvp should report missing locations under the
		// file's prefix &a[X], printed as §a[X].
		Files.writeString(config.toPath(), "prefix: '&a[X] '\nduel-locations: [nether 0 64 0, world x 64 0, world 0]");
		String printed = run("join alice", "op alice", "alice /gopvp");
		assertTrue(printed.contains("Мир §fnether §cне найден"));
		assertTrue(printed.contains("Локация §fx 64 0 §cнекорректна"));
		assertTrue(printed.contains("[alice] §a[X] §cОтсутствуют локации"));
	}

	@Test
	void gopvpQueuesThenStartsDuel() throws Exception {
		// dave queues and then quits, carol joins without op, and alice takes 5 damage, which
		// leaves her at 15.
		run("join dave", "op dave", "dave /gopvp", "quit dave", "join carol", "join alice 100 64 100", "join bob -100 64 -100", "op alice", "op bob", "damage alice 5");
		assertTrue(run("carol /gopvp").contains("§cУ вас нет прав"));
		// alice is expected only to be queued, so dave's quit must have taken him out of the
		// queue.
		assertTrue(run("alice /gopvp").contains("§bИгрок §falice §bвызвался"));
		// A second /gopvp from an already queued player is expected to print nothing.
		assertEquals("", run("alice /gopvp"));
		// Both players are expected at x -5 and 5 on the bar at progress 1.0, with alice healed
		// from 15 back to 20.
		assertTrue(run("bob /gopvp", "list").contains("alice -5.0 64.0 0.0 20.0 20 SURVIVAL | §calice §fvs §cbob 1.0\nbob 5.0 "));
		assertTrue(run("op carol", "carol /gopvp").contains("§cДуэль уже активна!"));
	}

	@Test
	void immunityEndsAfterImmunityTime() throws Exception {
		duel();
		// Hits at tick 0 and tick 100 (5 seconds at 20 ticks a second) leave bob at 20, so
		// immunity ends on tick 101.
		assertTrue(run("damage bob 5", "tick 100", "damage bob 5", "list").contains("bob 5.0 64.0 0.0 20.0"));
		assertTrue(run("tick 1").contains("§cВаш иммунитет от урона закончился"));
		assertTrue(run("damage bob 5", "list").contains("bob 5.0 64.0 0.0 15.0"));
	}

	@Test
	void bossBarDamagesFrom90SecondsAndEndsAt100() throws Exception {
		duel();
		// Nothing happens through tick 1799; tick 1800 (90 seconds) costs 20 - 18.09 = 1.91
		// health, and by tick 2000 (100 seconds) no bar should remain.
		assertTrue(run("tick 1799", "list").contains("bob 5.0 64.0 0.0 20.0"));
		assertTrue(run("tick 1", "list").contains("bob 5.0 64.0 0.0 18.09"));
		assertFalse(run("tick 200", "list").contains(" | "));
	}

	@Test
	void deathEndsDuelAndReturnsBoth() throws Exception {
		duel();
		// After 120 ticks immunity is over and bob dies first, so alice wins. bob returns to his
		// join spot at once, while alice stays at -5 for 199 more ticks and moves on the 200th.
		// The later hit on alice must raise no handler error.
		String printed = run("tick 120", "damage bob 20", "damage alice 20", "list");
		assertFalse(printed.contains("Handler error"));
		assertTrue(printed.contains("§aИгрок §falice §aнад") && printed.contains(" игроку §fbob\n"));
		assertTrue(printed.contains("alice -5.0 64.0 0.0") && printed.contains("bob -100.0 64.0 -100.0 20.0"));
		assertTrue(run("bob /gopvp", "tick 199", "list").contains("Дуэль уже активна!\nalice -5.0"));
		assertTrue(run("tick 1", "list").contains("alice 100.0 64.0 100.0"));
		assertTrue(run("alice /gopvp", "bob /gopvp").contains("Поединок начат"));
	}

	@Test
	void duelistCommandsAreCancelled() throws Exception {
		duel();
		// carol is outside the duel, so her /help reaches dispatch and gets the stub's reply for
		// an unregistered command.
		assertEquals("[alice] §b[§cPvP§fDuels§b] §r§f§cВы не можете использовать команды во время дуэли!\n", run("alice /help"));
		assertEquals("[carol] Unknown command.\n", run("join carol", "carol /help"));
	}

	@Test
	void longPearlAndChorusJumpsAreCancelled() throws Exception {
		duel();
		// A pearl from -5 to 26 covers 31 blocks and a chorus jump from (5,0) to (0,30) about
		// 30.4, and both are expected to be cancelled. A 30-block chorus jump and a jump by carol,
		// who is not in the duel, both go through.
		assertTrue(run("pearl alice 26 64 0", "chorus bob 0 64 30", "list").matches("alice -5.0 .*\nbob 5.0 .*\n"));
		assertTrue(run("chorus alice 25 64 0", "join carol", "pearl carol 99 64 0", "list").matches("alice 25.0 .*\nbob 5.0 .*\ncarol 99.0 .*\n"));
	}

	@Test
	void quittingDuelistLoses() throws Exception {
		duel();
		// Quitting is expected to hand the win to the opponent; after the 200-tick return both can
		// start a new duel.
		String printed = run("quit bob");
		assertTrue(printed.contains("§cИгрок §fbob §cвышел с сервера и проиграл дуэль!"));
		assertTrue(printed.contains("§aИгрок §falice §aнад") && printed.contains(" игроку §fbob\n"));
		assertTrue(run("tick 200", "quit alice", "join alice", "join bob", "op alice", "op bob", "alice /gopvp", "bob /gopvp").contains("Поединок начат"));
	}
}
