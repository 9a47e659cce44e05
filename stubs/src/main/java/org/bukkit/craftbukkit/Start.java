// Stand-in for the Minecraft 1.12.2 server, not the real one: the start. It enables the plugin that
// plugin.yml names, plays the server for it with the lines read from standard input, then disables it.
package org.bukkit.craftbukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Each input line is split on spaces and runs one command: "stop" ends the loop early, "join",
 * "quit" and "tick" act on the server, and a line starting with an online player's name goes to
 * act, which turns the word after it into that player's event. After every line, and after
 * onDisable, print writes out and clears each online player's sent messages.
 */
public class Start {
	public static void main(String[] args) throws Exception {
		Map<String, Object> yml = new Yaml().load(Start.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.enable(new File("plugins", (String) yml.get("name")));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String[] w = in.nextLine().trim().split(" +");
			if (w[0].equals("stop")) break;
			if (w[0].equals("join") && w.length > 1) Bukkit.join(w[1], Arrays.copyOfRange(w, 2, w.length));
			else if (w[0].equals("quit") && w.length > 1 && Bukkit.getPlayer(w[1]) != null) {
				print();
				Bukkit.quit(Bukkit.getPlayer(w[1]));
			} else if (w[0].equals("tick")) Bukkit.tick(Integer.parseInt(w[1]));
			else if (w.length > 1 && Bukkit.getPlayer(w[0]) != null) act(Bukkit.getPlayer(w[0]), w);
			print();
		}
		plugin.onDisable();
		print();
	}

	private static void act(Player p, String[] w) {
		PluginManager events = Bukkit.getPluginManager();
		switch (w[1]) {
			case "chest":
				// Uncancelled, the vanilla ender chest opens.
				if (!events.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, new Block(Material.ENDER_CHEST), EquipmentSlot.HAND)).isCancelled()) p.openInventory(p.getEnderChest());
				break;
			case "put":
				Inventory inv = p.getOpenInventory();
				int slot = Integer.parseInt(w[2]);
				if (inv != null && !events.callEvent(new InventoryClickEvent(p, inv, slot)).isCancelled()) inv.setItem(slot, new ItemStack(Material.valueOf(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 1));
				break;
			case "close":
				p.closeInventory();
				break;
			case "jump":
				p.setOnGround(false);
				if (p.getAllowFlight() && !events.callEvent(new PlayerToggleFlightEvent(p)).isCancelled()) p.setFlying(true);
				break;
			case "land":
				Location from = p.getLocation();
				p.setOnGround(true);
				events.callEvent(new PlayerMoveEvent(p, from, p.getLocation()));
				break;
			case "shoot":
				float force = Float.parseFloat(w[2]);
				Arrow arrow = p.launchProjectile(Arrow.class);
				arrow.setVelocity(arrow.getVelocity().multiply(3 * force));
				EntityShootBowEvent shot = events.callEvent(new EntityShootBowEvent(p, arrow, force));
				if (!shot.isCancelled()) System.out.println(p.getName() + " shoots " + shot.getProjectile().getClass().getSimpleName() + " at " + shot.getProjectile().getVelocity());
				break;
			default:
				String command = String.join(" ", Arrays.copyOfRange(w, 1, w.length));
				if (command.startsWith("/") && !events.callEvent(new PlayerCommandPreprocessEvent(p, command)).isCancelled()) p.sendMessage("Unknown command");
		}
	}

	/** What each player was sent since the last line. */
	private static void print() {
		for (Player p : Bukkit.getOnlinePlayers()) {
			for (String line : p.sent) System.out.println("[" + p.getName() + "] " + line);
			p.sent.clear();
		}
	}
}
