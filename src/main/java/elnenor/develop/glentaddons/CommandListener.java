/*
 * Handles the plugin's chat commands and the player events behind its three features: a per-player
 * ender chest, a timed bow that fires fireballs, and a double jump built on the flight toggle.
 * Commands arrive through the command preprocess event and are matched by name. Each matched
 * command is cancelled so the server does not dispatch it any further. Ender chest work is handed
 * to Enderchest's static methods. The double jump keeps its state in the doublejump list, which
 * the flight-toggle handler fills and the move handler empties on landing. The ultrabow map holds
 * expiry times that a repeating task in Main checks through checkUltrabow.
 */
package elnenor.develop.glentaddons;

import elnenor.develop.glentaddons.addons.Enderchest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TippedArrow;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;

public class CommandListener implements Listener {
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void PlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		// Strips one trailing space, so "/ec bob " becomes "/ec bob" before splitting.
		if(msg.contains(" ")) {
			if(msg.lastIndexOf(" ") == msg.length() - 1) {
				msg = msg.substring(0, msg.length() - 1);
			}
		}
		String args[] = msg.split(" ");
		// Only the leading slash is removed and the name is lowercased, so "/EC" and "/ec" both
		// match; args keeps its casing for a player name in args[1].
		String command = args[0].replaceFirst("/", "").toLowerCase();
		switch (command) {
			case "enderchest":
			case "ecplus":
			case "ec":
			case "enderchestplus":
				Enderchest.open(p, args);
				e.setCancelled(true);
				break;
			case "ultrabow":
				ultrabow(p);
				e.setCancelled(true);
				break;
			case "doublejump":
				doublejump(p);
				e.setCancelled(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Maps a player name to the epoch-millisecond time at which the ultrabow ends. It is static so
	 * Main's scheduler can reach it through checkUltrabow.
	 */
	static Map<String, Long> ultrabow = new HashMap<String, Long>();
	private void ultrabow(Player p) {
		if(p.hasPermission("glentaddons.ultrabow")) {
			// Expiry is now plus ultrabow.time seconds: with 30 configured, a call at t ms stores
			// t + 30000. Running the command again restarts the timer instead of extending it.
			ultrabow.put(p.getName(), new Date().getTime() + Main.getInstance().getConfig().getLong("ultrabow.time") * 1000);
			p.sendMessage(Main.getInstance().getMessage("ultrabow.message"));
		} else p.sendMessage(Main.getInstance().getMessage("permission-message"));
	}
	
	private void doublejump(Player p) {
		if(p.hasPermission("glentaddons.doublejump")) {
			// While the name is in the list, allow-flight is off and the move handler restores it
			// on landing, so toggling is refused until then.
			if(doublejump.contains(p.getName())) {
				p.sendMessage(Main.getInstance().getMessage("doublejump.in-air"));
			} else {
				// Allow-flight serves as the feature's on/off switch; the flight-toggle handler
				// only fires a jump while it is set.
				if(p.getAllowFlight()) {
					p.setAllowFlight(false);
					p.setFlying(false);
					p.sendMessage(Main.getInstance().getMessage("doublejump.disable"));
				} else {
					p.setAllowFlight(true);
					p.sendMessage(Main.getInstance().getMessage("doublejump.enable"));
				}
			}
		} else p.sendMessage(Main.getInstance().getMessage("permission-message"));
	}
	
	@EventHandler
	public void InventoryClickEvent(InventoryClickEvent e) {
		// Clicks outside the window have no slot in any inventory, so they are skipped.
		if(e.getSlot() == InventoryView.OUTSIDE) return;
		Enderchest.click(e);
	}
	
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void PlayerInteractEvent(PlayerInteractEvent e) {
		// Interact fires once per hand; skipping the off hand keeps the chest from opening twice.
		if(e.getHand() == EquipmentSlot.OFF_HAND) return;
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Enderchest.interact(e);
		}
	}
	
	@EventHandler
	public void InventoryCloseEvent(InventoryCloseEvent e) {
		Enderchest.close(e);
	}
	
	@EventHandler
	public void quit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Only survival and adventure players lose allow-flight here, so the double jump switch
		// does not outlast a logout; creative and spectator flight is left alone.
		if(p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE) {
			if(p.getAllowFlight() == true) {
				p.setAllowFlight(false);
			}
		}
		Enderchest.quit(e);
	}
	
	@EventHandler
	public void move(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		// Landing ends a jump: the name leaves the list and allow-flight returns, so the next
		// toggle in the air jumps again.
		if(p.isOnGround() && doublejump.contains(p.getName())) {
			doublejump.remove(p.getName());
			p.setAllowFlight(true);
		}
	}
	
	/**
	 * Names of players who have used their jump and have not yet landed.
	 */
	List<String> doublejump = new ArrayList<>();

	/**
	 * LOWEST runs first, so the cancel is in place before other listeners see the toggle.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void PlayerToggleFlightEvent(PlayerToggleFlightEvent e) {
		Player p = e.getPlayer();

		if(doublejump.contains(p.getName())) return;
		if(p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE) {
			if(p.getAllowFlight() && p.hasPermission("glentaddons.doublejump")) {
				// Cancelling stops real flight; the toggle only acts as the jump trigger.
				e.setCancelled(true);
				Location loc = p.getLocation().clone();
				// The horizontal push is the look direction scaled by 0.36, with a fixed upward
				// speed of 0.42.
				p.setVelocity(loc.getDirection().multiply(0.36).setY(0.42));
				loc.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, loc.getX(), loc.getY(), loc.getZ(), 5, 0.2, 0.1, 0.2, 0.0);
				loc.getWorld().playSound(loc, Sound.ITEM_ARMOR_EQUIP_ELYTRA, 1.0f, 1.0f);
				doublejump.add(p.getName());
				// Removing allow-flight blocks a second toggle until the move handler sees the
				// player on the ground.
				p.setAllowFlight(false);
			}
		}
	}
	
	@EventHandler
	public void proj(EntityShootBowEvent e) {
		Projectile proj = (Projectile) e.getProjectile();
		if(proj instanceof Arrow || proj instanceof TippedArrow) {
			LivingEntity le = e.getEntity();
			if(le instanceof Player) {
				Player p = (Player) le;
				// Only a full-force shot counts, so a partly drawn bow fires a normal arrow.
				if(e.getForce() == 1.0f) {
					if(ultrabow.containsKey(p.getName())) {
						// The fireball replaces the arrow as the shot projectile, and its launch
						// velocity is then raised by half.
						Fireball fireball = p.launchProjectile(Fireball.class);
						e.setProjectile(fireball);
						fireball.setVelocity(fireball.getVelocity().multiply(1.50D));
					}
				}
			}
		}
	}
	
	/**
	 * Called every two ticks by Main's task. Once the stored time is reached, the entry is dropped
	 * and the player is told, after which proj stops swapping arrows.
	 */
	public static void checkUltrabow(Player p) {
		if(ultrabow.containsKey(p.getName())) {
			if(new Date().getTime() >= ultrabow.get(p.getName())) {
				ultrabow.remove(p.getName());
				p.sendMessage(Main.getInstance().getMessage("ultrabow.cancel"));
			}
		}
	}
}
