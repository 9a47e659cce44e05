/*
 * Replaces the vanilla ender chest with an inventory cached per owner. It has 27 slots backed by
 * the player's own ender chest, or 54 slots kept in a YAML file under ecplus for holders of the
 * plus permission. Opening goes through getInventory, which builds and caches the inventory on
 * first use so that all viewers of one owner share a single instance. click, close and quit use
 * the two name lists to decide who may edit another player's chest, when the cache entry is
 * dropped, and when saveInventory writes the contents back.
 */
package elnenor.develop.glentaddons.addons;

import elnenor.develop.glentaddons.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Enderchest {
	/**
	 * Maps the owner's UUID string to the one shared inventory for that owner.
	 */
	static Map<String, Inventory> enderchest = new HashMap<String, Inventory>();
	/**
	 * enderchestList holds the names of players viewing a chest opened here; enderchestListModify
	 * holds the names allowed to edit another owner's chest.
	 */
	static List<String> enderchestList = new ArrayList<>(), enderchestListModify = new ArrayList<>();

	public static void closeAll() {
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(enderchestList.contains(p.getName())) {
				p.closeInventory();
			}
		}
		// Keys are UUID strings, so each cached inventory's owner is looked up by UUID for saving.
		for(String uuid : enderchest.keySet()) {
			saveInventory(enderchest.get(uuid), Bukkit.getPlayer(UUID.fromString(uuid)));
		}
	}
	
	public static Inventory getInventory(Player target) {
		Inventory inv;
		if(enderchest.containsKey(target.getUniqueId().toString())) {
			inv = enderchest.get(target.getUniqueId().toString());
		} else {
			// The plus size follows the owner's permission, not the viewer's.
			if(target.hasPermission("glentaddons.enderchest.plus")) {
				inv = Bukkit.createInventory(target, 54, ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("enderchest.title-plus")));
				File f = new File(Main.getInstance().getDataFolder() + "/ecplus/" + target.getUniqueId().toString() + ".yml");
				// File keys are slot numbers as strings, so the key "12" puts its stack in slot
				// 12.
				if(f.exists()) {
					YamlConfiguration yaml = YamlConfiguration.loadConfiguration(f);
					for(String slot : yaml.getKeys(false)) {
						inv.setItem(Integer.parseInt(slot), yaml.getItemStack(slot));
					}
				} else {
					// On the first plus opening, the vanilla contents move into the first 27 of
					// the 54 slots, and the vanilla chest is emptied so the items are not doubled.
					inv.setContents(target.getEnderChest().getContents());
					target.getEnderChest().clear();
					// Written at once, so a viewer who only looks does not lose the moved items.
					saveInventory(inv, target);
				}
			} else {
				inv = Bukkit.createInventory(target, 27, ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("enderchest.title-default")));
				// The default chest is a copy; saveInventory writes it back to the vanilla ender
				// chest.
				inv.setContents(target.getEnderChest().getContents());
			}
			enderchest.put(target.getUniqueId().toString(), inv);
		}
		return inv;
	}
	
	public static void open(Player p, String[] args) {
		Player target;
		if(p.hasPermission("glentaddons.enderchest") || p.hasPermission("glentaddons.enderchest.plus")) {
			target = p;
			// Exactly one argument names a target; any other count opens the sender's own chest.
			if(args.length == 2) {
				if(p.hasPermission("glentaddons.enderchest.other")) {
					target = Bukkit.getPlayer(args[1]);
					if(target != null) {
						// Modify rights are recorded only when viewing someone else; without them,
						// click cancels every click.
						if(p.hasPermission("glentaddons.enderchest.modify")) {
							enderchestListModify.add(p.getName());
						}
					} else {
						p.sendMessage(Main.getInstance().getMessage("enderchest.player-is-offline", "%player%", args[1]));
						return;
					}
				} else {
					p.sendMessage(Main.getInstance().getMessage("permission-message"));
					return;
				}
			}
			p.openInventory(getInventory(target));
			enderchestList.add(p.getName());
		} else {
			p.sendMessage(Main.getInstance().getMessage("permission-message"));
		}
	}
	
	public static void click(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if(enderchestList.contains(p.getName())) {
			Inventory inv = e.getInventory();
			// The holder is the owner given to createInventory, so a viewer who is not the owner
			// and not an editor cannot change anything.
			Player holder = (Player) inv.getHolder();
			if(holder != p) {
				if(!enderchestListModify.contains(p.getName())) {
					e.setCancelled(true);
				}
			}
		}
	}
	
	public static void interact(PlayerInteractEvent e) {
		if(e.getClickedBlock() != null) {
			if(e.getClickedBlock().getType() == Material.ENDER_CHEST) {
				Player p = e.getPlayer();
				// Cancelling keeps the vanilla ender chest from opening in place of this one.
				e.setCancelled(true);
				p.openInventory(getInventory(p));
				enderchestList.add(p.getName());
			}
		}
	}
	
	public static void close(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		if(enderchestList.contains(p.getName())) {
			enderchestList.remove(p.getName());
			Inventory inv = e.getInventory();
			Player holder = (Player) inv.getHolder();
			// While someone else still views the chest, it stays cached, and only the owner's or an
			// editor's close writes it. The last viewer to close it saves it.
			if(e.getViewers().size() > 1) {
				if(holder == p || enderchestListModify.contains(p.getName())) saveInventory(inv, holder);
				return;
			}
			// When the last viewer closes, the cache entry is dropped, so the next open rebuilds
			// it from saved data.
			enderchest.remove(holder.getUniqueId().toString());
			if(!holder.isOnline()) {
				return;
			}
			if(holder == p) {
				saveInventory(inv, holder);
				return;
			}
			// A viewer without modify rights could not change the contents, so nothing is written.
			if(!enderchestListModify.contains(p.getName())) {
				return;
			}
			saveInventory(inv, holder);
		}
	}
	
	private static void saveInventory(Inventory inv, Player holder) {
		// Storage is chosen by size: 27 goes to the vanilla ender chest, 54 to the owner's ecplus
		// file, and any other size is not saved.
		if(inv.getSize() == 27) {
			holder.getEnderChest().setContents(inv.getContents());
		} else if(inv.getSize() == 54) {
			File f = new File(Main.getInstance().getDataFolder() + "/ecplus/" + holder.getUniqueId().toString() + ".yml");
			YamlConfiguration yaml = YamlConfiguration.loadConfiguration(f);
			int slot = 0;
			// Slots are keyed 0 to 53, matching the parsing in getInventory; an empty slot passes
			// null, which removes that key, so the file lists only filled slots.
			for(ItemStack item : inv.getContents()) {
				yaml.set(slot + "", item);
				slot++;
			}
			try {
				yaml.save(f);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public static void quit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if(enderchest.containsKey(p.getUniqueId().toString())) {
			Inventory inv = enderchest.get(p.getUniqueId().toString());
			// The viewer list is copied first because closing a viewer's inventory changes the
			// live list during the loop.
			List<HumanEntity> list = new ArrayList<>(inv.getViewers());
			for(HumanEntity viewer : list) {
				if(viewer != p) {
					viewer.closeInventory();
					viewer.sendMessage(Main.getInstance().getMessage("enderchest.player-quit", "%player%", p.getName()));
				}
			}
			enderchest.remove(p.getUniqueId().toString());
		}
	}
}
