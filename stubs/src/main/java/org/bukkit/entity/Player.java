// Stand-in for the Minecraft 1.12.2 server, not the real one: an online player in offline mode, who keeps what they are sent.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class Player extends HumanEntity {
	private final String name;
	private final Set<String> permissions;
	/** Chat, titles, the action bar, sounds, opened inventories and velocities, in order. */
	public final List<String> sent = new ArrayList<>();
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean onGround = true, allowFlight, flying;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Inventory enderChest = new Inventory(this, 27, "Ender Chest");
	private Inventory open;

	public Player(String name, String... permissions) {
		this.name = name;
		this.permissions = new HashSet<>(Arrays.asList(permissions));
		uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		inventory.setItem(0, new ItemStack(Material.BOW));
		inventory.setItem(1, new ItemStack(Material.ARROW, 64));
	}

	public String getName() {
		return name;
	}

	/**
	 * Only the permissions passed to the constructor count here, unlike the server, which also
	 * grants a permission through its default, such as one given to operators.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(uniqueId) == this;
	}

	@Override
	public void sendMessage(String message) {
		sent.add(message);
	}

	/**
	 * Only the title is recorded; the subtitle and the fade and stay times are ignored, unlike the
	 * server, which shows the subtitle too.
	 */
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		sent.add("title " + title);
	}

	public void playSound(Location loc, String sound, float volume, float pitch) {
		sent.add("sound " + sound);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(ChatMessageType type, BaseComponent... components) {
			sent.add(type.name().toLowerCase() + " " + TextComponent.toPlainText(components));
		}
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public boolean isOnGround() {
		return onGround;
	}

	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	/** Taking flight away also ends flying. */
	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
		if (!allowFlight) flying = false;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	@Override
	public void setVelocity(Vector velocity) {
		super.setVelocity(velocity);
		sent.add("velocity " + velocity);
	}

	/** The projectile leaves the player along the look direction at speed 1. */
	public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
		try {
			T projectile = type.getDeclaredConstructor().newInstance();
			projectile.setShooter(this);
			projectile.teleport(location);
			projectile.setVelocity(location.getDirection());
			return projectile;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Inventory getEnderChest() {
		return enderChest;
	}

	/**
	 * Null when nothing is open, unlike the server, which returns the player's own inventory view.
	 */
	public Inventory getOpenInventory() {
		return open;
	}

	/** Closes the view already open, then the player views the inventory. */
	public void openInventory(Inventory inv) {
		// No InventoryOpenEvent fires here, unlike the server, where cancelling that event keeps
		// the inventory from opening.
		closeInventory();
		open = inv;
		inv.getViewers().add(this);
		sent.add("opens " + inv.getTitle() + " (" + inv.getSize() + " slots) " + inv);
	}

	/** InventoryCloseEvent fires while the player is still a viewer. */
	@Override
	public void closeInventory() {
		if (open == null) return;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, open));
		open.getViewers().remove(this);
		open = null;
	}

	@Override
	void die() {
		Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
		super.die();
	}

	/** The dead player comes back with full health. */
	public void respawn() {
		dead = false;
		setHealth(20);
		Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(this));
	}
}
