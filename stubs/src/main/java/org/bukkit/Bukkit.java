// Stand-in for the Minecraft 1.12.2 server, not the real one: the server's players, worlds, listeners and ticks.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static PluginManager pluginManager;
	private static BukkitScheduler scheduler;
	private static final Map<String, Player> players = new LinkedHashMap<>();
	private static final Map<String, World> worlds = new HashMap<>();
	static {
		reset();
	}

	/** Starts over with no players, listeners or tasks, and the worlds "world" and "lobby". */
	public static void reset() {
		pluginManager = new PluginManager();
		scheduler = new BukkitScheduler();
		players.clear();
		worlds.put("world", new World("world"));
		worlds.put("lobby", new World("lobby"));
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public static Player getPlayer(String name) {
		for (Player p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	public static Player getPlayer(UUID id) {
		for (Player p : players.values()) if (p.getUniqueId().equals(id)) return p;
		return null;
	}

	public static World getWorld(String name) {
		return worlds.get(name);
	}

	public static Inventory createInventory(HumanEntity holder, int size, String title) {
		return new Inventory(holder, size, title);
	}

	/** A player joins world "world" in survival, on the ground, with a bow and arrows. */
	public static Player join(String name, String... permissions) {
		Player p = new Player(name, permissions);
		players.put(name, p);
		return p;
	}

	/** The player closes the open inventory, PlayerQuitEvent fires, then the player is offline. */
	public static void quit(Player p) {
		p.closeInventory();
		pluginManager.callEvent(new PlayerQuitEvent(p));
		players.remove(p.getName());
	}

	/** Runs n ticks of 50 ms: the due tasks, then the potion effects of online players count down. */
	public static void tick(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			scheduler.tick();
			for (Player p : getOnlinePlayers()) p.tickEffects();
			Thread.sleep(50);
		}
	}
}
