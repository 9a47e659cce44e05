/*
 * Drives the plugin through events and commands fired at Bukkit's plugin manager, one test per
 * job. Each test checks what players were sent, the inventory they hold open, their effects,
 * health and velocity, and what the world recorded. Every test starts from Bukkit.reset and a new
 * Main enabled on its own temporary folder, and @AfterEach disables it. The static helpers at the
 * end build the events, items and NBT compounds, and most asserts compare against main.getMessage
 * rather than fixed text.
 */
package elnenor.develop.glentaddons;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftSplashPotion;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TippedArrow;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job of the plugin, run by Main in the stand-in server, then the rules the jobs rest on.
 */
class JobsTest {
	/**
	 * JUnit gives each test a new folder, so the config.yml and ecplus files one test writes never
	 * reach the next.
	 */
	@TempDir
	File folder;
	Main main;
	World world;

	@BeforeEach
	void enable() {
		// The reset has to come before the new Main is enabled, so that the plugin's listeners and
		// tasks go to the fresh plugin manager and scheduler rather than to the ones the reset
		// throws away.
		Bukkit.reset();
		main = new Main();
		main.enable(folder);
		// Read after the reset, which puts a new World under "world", so world.recorded holds only
		// this test's particles, sounds and explosions.
		world = Bukkit.getWorld("world");
	}

	@AfterEach
	void disable() {
		// Some tests call onDisable themselves, so here it runs a second time on the same Main and
		// must not fail then.
		main.onDisable();
	}

	/**
	 * With only the base permission, /ec opens a 27-slot view under the default title that shows
	 * the chest's items and lets a click through. The stone put in slot 1 must be in the real
	 * ender chest once the view closes.
	 */
	@Test
	void ownEnderChest() {
		Player p = Bukkit.join("Steve", "glentaddons.enderchest");
		p.getEnderChest().setItem(0, new ItemStack(Material.DIAMOND));
		command(p, "/ec");
		Inventory inv = p.getOpenInventory();
		assertEquals(27, inv.getSize());
		assertEquals(main.getMessage("enderchest.title-default"), inv.getTitle());
		assertEquals(Material.DIAMOND, inv.getItem(0).getType());
		assertTrue(put(p, 1, Material.STONE));
		p.closeInventory();
		assertEquals(Material.STONE, p.getEnderChest().getItem(1).getType());
	}

	@Test
	void plusEnderChest() {
		// With the plus permission the chest has 54 slots. The diamond leaves the vanilla ender
		// chest, so slot 0 there is null, and it moves into the larger view. Closing writes
		// ecplus/<uuid>.yml to the data folder, and even plain /ec then reopens that view with
		// slots 0 and 53 filled.
		Player p = Bukkit.join("Steve", "glentaddons.enderchest.plus");
		p.getEnderChest().setItem(0, new ItemStack(Material.DIAMOND));
		command(p, "/ecplus");
		Inventory inv = p.getOpenInventory();
		assertEquals(54, inv.getSize());
		assertEquals(main.getMessage("enderchest.title-plus"), inv.getTitle());
		assertEquals(Material.DIAMOND, inv.getItem(0).getType());
		assertNull(p.getEnderChest().getItem(0));
		put(p, 53, Material.STONE);
		p.closeInventory();
		assertTrue(new File(folder, "ecplus/" + p.getUniqueId() + ".yml").exists());
		command(p, "/ec");
		assertEquals(Material.DIAMOND, p.getOpenInventory().getItem(0).getType());
		assertEquals(Material.STONE, p.getOpenInventory().getItem(53).getType());
	}

	@Test
	void someoneElsesChest() {
		// Three permission levels: the owner opens only their own chest, the guest's .other
		// permission lets them view it but their clicks are cancelled, and the admin's .modify
		// permission lets their edits reach the owner's chest.
		Player owner = Bukkit.join("Steve", "glentaddons.enderchest");
		Player guest = Bukkit.join("Guest", "glentaddons.enderchest", "glentaddons.enderchest.other");
		Player admin = Bukkit.join("Admin", "glentaddons.enderchest", "glentaddons.enderchest.other", "glentaddons.enderchest.modify");
		command(guest, "/ec Steve");
		assertSame(owner, guest.getOpenInventory().getHolder());
		assertFalse(put(guest, 0, Material.DIRT));
		guest.closeInventory();
		command(admin, "/ec Steve");
		assertTrue(put(admin, 0, Material.STONE));
		admin.closeInventory();
		assertEquals(Material.STONE, owner.getEnderChest().getItem(0).getType());
		// The owner's edits stand when a viewer closes last.
		command(owner, "/ec");
		// The guest closes after the owner, so the diamond check fails if that later close writes
		// back a view without the diamond.
		command(guest, "/ec Steve");
		put(owner, 1, Material.DIAMOND);
		owner.closeInventory();
		guest.closeInventory();
		assertEquals(Material.DIAMOND, owner.getEnderChest().getItem(1).getType());
		// A plus chest first opened by a viewer keeps the items moved in.
		Player plus = Bukkit.join("Alex", "glentaddons.enderchest.plus");
		plus.getEnderChest().setItem(0, new ItemStack(Material.DIAMOND));
		// The player with the plus permission has never used /ec, so the guest's visit is the
		// first to build their 54-slot chest. The diamond from their vanilla chest must still be
		// in it afterwards.
		command(guest, "/ec Alex");
		guest.closeInventory();
		command(plus, "/ec");
		assertEquals(Material.DIAMOND, plus.getOpenInventory().getItem(0).getType());
	}

	@Test
	void someoneElsesChestRefused() {
		// This player is online, so the refusal that follows is the permission message and not the
		// offline one. The player the guest asks for never joined, and the last player has no
		// permission at all, so even their own /ec is refused.
		Bukkit.join("Steve");
		Player alex = Bukkit.join("Alex", "glentaddons.enderchest");
		Player guest = Bukkit.join("Guest", "glentaddons.enderchest", "glentaddons.enderchest.other");
		Player bob = Bukkit.join("Bob");
		command(alex, "/ec Steve");
		command(guest, "/ec Nobody");
		command(bob, "/ec");
		assertEquals(main.getMessage("permission-message"), last(alex));
		// getMessage takes placeholder and value pairs, here "%player%" replaced by the name typed
		// after /ec.
		assertEquals(main.getMessage("enderchest.player-is-offline", "%player%", "Nobody"), last(guest));
		assertEquals(main.getMessage("permission-message"), last(bob));
	}

	/**
	 * Right-clicking an ender chest block is cancelled and opens the plugin's view with the
	 * default title, for a player who joined with no permission at all.
	 */
	@Test
	void enderChestBlock() {
		Player p = Bukkit.join("Steve");
		assertTrue(call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, new Block(Material.ENDER_CHEST), EquipmentSlot.HAND)).isCancelled());
		assertEquals(main.getMessage("enderchest.title-default"), p.getOpenInventory().getTitle());
	}

	@Test
	void ownerLeaves() {
		// Bukkit.quit closes the owner's inventory before PlayerQuitEvent fires. The guest's view
		// of that chest must then be closed, and the guest told who quit.
		Player owner = Bukkit.join("Steve", "glentaddons.enderchest");
		Player guest = Bukkit.join("Guest", "glentaddons.enderchest", "glentaddons.enderchest.other");
		command(owner, "/ec");
		command(guest, "/ec Steve");
		Bukkit.quit(owner);
		assertNull(guest.getOpenInventory());
		assertEquals(main.getMessage("enderchest.player-quit", "%player%", "Steve"), last(guest));
	}

	@Test
	void ultrabow() throws Exception {
		// With ultrabow.time at 1, the mode has ended within the 24 ticks run below, which are 1.2
		// s of 50 ms ticks.
		main.getConfig().set("ultrabow.time", 1);
		Player p = Bukkit.join("Robin", "glentaddons.ultrabow");
		command(p, "/ultrabow");
		assertEquals(main.getMessage("ultrabow.message"), last(p));
		// A full-force shot of 1.0 is replaced by a fireball with velocity 0,0,1.5, and a
		// half-force shot stays an arrow. After the cancel message, full force gives an arrow
		// again.
		Entity fireball = shoot(p, 1.0f);
		assertTrue(fireball instanceof Fireball);
		assertEquals("0.00,0.00,1.50", fireball.getVelocity().toString());
		assertTrue(shoot(p, 0.5f) instanceof Arrow);
		Bukkit.tick(24);
		assertEquals(main.getMessage("ultrabow.cancel"), last(p));
		assertTrue(shoot(p, 1.0f) instanceof Arrow);
	}

	/**
	 * Off the ground, the flight toggle is cancelled and turned into a jump of 0.42 up and 0.36
	 * along z, with firework particles and the elytra sound. Flight stays off until a move event
	 * sees the player on the ground. A second /doublejump in the air gets the in-air message
	 * instead of toggling.
	 */
	@Test
	void doubleJump() {
		Player p = Bukkit.join("Steve", "glentaddons.doublejump");
		command(p, "/doublejump");
		assertEquals(main.getMessage("doublejump.enable"), last(p));
		p.setOnGround(false);
		assertTrue(call(new PlayerToggleFlightEvent(p)).isCancelled());
		assertEquals("0.00,0.42,0.36", p.getVelocity().toString());
		assertEquals(Arrays.asList("particle FIREWORKS_SPARK x5", "sound ITEM_ARMOR_EQUIP_ELYTRA"), world.recorded);
		assertFalse(p.getAllowFlight());
		command(p, "/doublejump");
		assertEquals(main.getMessage("doublejump.in-air"), last(p));
		p.setOnGround(true);
		call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation()));
		assertTrue(p.getAllowFlight());
		command(p, "/doublejump");
		assertEquals(main.getMessage("doublejump.disable"), last(p));
		assertFalse(p.getAllowFlight());
	}

	/**
	 * On quit, a survival player loses allowed flight. On stop, an open ender chest view closes
	 * with its edits kept in the chest, and survival flight is removed while the creative player
	 * keeps it.
	 */
	@Test
	void flightAndChestsOnLeaveAndStop() {
		Player steve = Bukkit.join("Steve");
		steve.setAllowFlight(true);
		Bukkit.quit(steve);
		assertFalse(steve.getAllowFlight());
		Player alex = Bukkit.join("Alex", "glentaddons.enderchest");
		Player builder = Bukkit.join("Builder");
		alex.setAllowFlight(true);
		builder.setGameMode(GameMode.CREATIVE);
		builder.setAllowFlight(true);
		command(alex, "/ec");
		put(alex, 2, Material.STONE);
		main.onDisable();
		assertNull(alex.getOpenInventory());
		assertEquals(Material.STONE, alex.getEnderChest().getItem(2).getType());
		assertFalse(alex.getAllowFlight());
		assertTrue(builder.getAllowFlight());
	}

	/**
	 * After one tick, the visible player's regeneration has no particles but keeps amplifier 1 and
	 * stays non-ambient. Its 99 is the 100 given less the tick's count-down. The invisible
	 * player's regeneration keeps its particles, and exactly one happy-villager particle is
	 * recorded.
	 */
	@Test
	void quietRegeneration() throws Exception {
		Player p = Bukkit.join("Steve");
		Player hidden = Bukkit.join("Hidden");
		p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 1, false, true));
		hidden.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 1, false, true));
		hidden.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 0));
		Bukkit.tick(1);
		PotionEffect effect = p.getPotionEffect(PotionEffectType.REGENERATION);
		assertFalse(effect.hasParticles());
		assertFalse(effect.isAmbient());
		assertEquals(1, effect.getAmplifier());
		assertEquals(99, effect.getDuration());
		assertTrue(hidden.getPotionEffect(PotionEffectType.REGENERATION).hasParticles());
		assertEquals(Arrays.asList("particle VILLAGER_HAPPY x1"), world.recorded);
	}

	@Test
	void heavySlowness() {
		Player p = Bukkit.join("Steve");
		p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 5));
		// At slowness amplifier 5, a rise of 1 is cancelled and a rise of 6 is not. At amplifier
		// 4, a rise of 1 passes.
		assertTrue(moveUp(p, 1).isCancelled());
		assertFalse(moveUp(p, 6).isCancelled());
		p.removePotionEffect(PotionEffectType.SLOW);
		p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 4));
		assertFalse(moveUp(p, 1).isCancelled());
	}

	@Test
	void interactItems() {
		Player p = Bukkit.join("Steve");
		// Each entry of the interact list pairs an action list with an execute list that runs in
		// order. Here the right click plays a sound, sets a velocity, gives Id 1 for 100 and saves
		// location 1, and the left click teleports to location 1.
		p.getInventory().setItemInMainHand(item(Material.STICK, 2, nbt("interact", list(
				nbt("action", list("RIGHT_CLICK_AIR"), "execute", list(nbt("sound", "entity.player.levelup"), nbt("velocity", "0,1,0"),
						nbt("addPotionEffect", list(nbt("Id", 1, "Duration", 100))), nbt("saveLocation", 1))),
				nbt("action", list("LEFT_CLICK_AIR"), "execute", list(nbt("tpLocation", 1)))))));
		// With no location stored yet, the item is kept.
		interact(p, Action.LEFT_CLICK_AIR);
		assertEquals(2, p.getInventory().getItemInMainHand().getAmount());
		Location home = new Location(world, 5, 70, 5, 90, 0);
		p.teleport(home);
		// Cleared so that subList(0, 2) starts with this click's output, in execute order.
		p.sent.clear();
		interact(p, Action.RIGHT_CLICK_AIR);
		assertEquals(Arrays.asList("sound entity.player.levelup", "velocity 0.00,1.00,0.00"), p.sent.subList(0, 2));
		// The effect compound has no Amplifier, which comes out as 0.
		assertEquals(0, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
		assertEquals(100, p.getPotionEffect(PotionEffectType.SPEED).getDuration());
		// Saving the location uses up no stick but leaves an enchantment on it. The teleport
		// returns exactly to home, yaw 90 included, and costs one of the two sticks.
		assertEquals(2, p.getInventory().getItemInMainHand().getAmount());
		assertFalse(p.getInventory().getItemInMainHand().getEnchantments().isEmpty());
		p.teleport(new Location(world, 100, 64, 100));
		interact(p, Action.LEFT_CLICK_AIR);
		assertEquals(0, home.distance(p.getLocation()));
		assertEquals(90, p.getLocation().getYaw());
		assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
	}

	@Test
	void fallProtection() {
		Player p = Bukkit.join("Steve");
		p.getInventory().setItemInMainHand(item(Material.STICK, 9, nbt("location", nbt("world", "world"), "interact", list(
				nbt("action", list("RIGHT_CLICK_AIR"), "execute", list(nbt("velocity", "0,2,0"))),
				nbt("action", list("LEFT_CLICK_AIR"), "execute", list(nbt("tpLocation", 1)))))));
		// One launch guards a single fall: the same fall damage straight after is no longer
		// cancelled.
		interact(p, Action.RIGHT_CLICK_AIR);
		assertTrue(call(new EntityDamageEvent(p, DamageCause.FALL, 4)).isCancelled());
		assertFalse(call(new EntityDamageEvent(p, DamageCause.FALL, 4)).isCancelled());
		// A second launch, then a second teleport, is still guarded when the first one's guard ends.
		interact(p, Action.RIGHT_CLICK_AIR);
		// scheduler.tick is called directly, without Bukkit.tick's sleeps or effect count-down.
		// The fall is checked 200 scheduler ticks after the first launch and 199 after the second,
		// then 100 and 99 after the two teleports.
		Bukkit.getScheduler().tick();
		interact(p, Action.RIGHT_CLICK_AIR);
		for (int i = 0; i < 199; i++) Bukkit.getScheduler().tick();
		assertTrue(call(new EntityDamageEvent(p, DamageCause.FALL, 4)).isCancelled());
		interact(p, Action.LEFT_CLICK_AIR);
		Bukkit.getScheduler().tick();
		interact(p, Action.LEFT_CLICK_AIR);
		for (int i = 0; i < 99; i++) Bukkit.getScheduler().tick();
		assertTrue(call(new EntityDamageEvent(p, DamageCause.FALL, 4)).isCancelled());
	}

	@Test
	void addonPotionsDrunk() throws Exception {
		Player p = Bukkit.join("Steve");
		Player alex = Bukkit.join("Alex");
		Location start = p.getLocation();
		p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 0));
		// The addons compound combines a velocity, a timer of cooldown 10 named Timer, a back
		// entry with an after title and sound, a saveWithDeath entry with a before title, god 0.0
		// and attackSelf with boom 2 and damage-slef 0.5.
		drink(p, nbt("velocity", "0,2,0", "time", nbt("cooldown", 10, "name", "Timer"),
				"back", nbt("after", nbt("title", "Back", "sound", "entity.endermen.teleport")),
				"saveWithDeath", nbt("before", nbt("title", "Saved")), "god", 0.0,
				"attackSelf", nbt("boom", 2f, "damage-slef", 0.5)));
		// Straight after drinking, resistance is at amplifier 10 and the before title of
		// saveWithDeath has already been sent.
		assertEquals(10, p.getPotionEffect(PotionEffectType.DAMAGE_RESISTANCE).getAmplifier());
		assertEquals("title Saved", last(p));
		p.teleport(new Location(world, 50, 64, 50));
		Bukkit.tick(1);
		assertEquals("0.00,2.00,0.00", p.getVelocity().toString());
		// When the other player hits the drinker for 6, the attacker's health drops to 17 and an
		// explosion of power 2.0 is recorded.
		call(new EntityDamageByEntityEvent(alex, p, DamageCause.ENTITY_ATTACK, 6));
		assertEquals(17, alex.getHealth());
		assertEquals(Arrays.asList("explosion 2.0"), world.recorded);
		p.setHealth(0);
		p.respawn();
		Bukkit.tick(1);
		// Speed given before the drink is back after death and respawn.
		assertTrue(p.hasPotionEffect(PotionEffectType.SPEED));
		Bukkit.tick(9);
		// After 11 ticks in all, which passes the cooldown of 10, the player is back where the
		// potion was drunk, and has been sent the after title and sound.
		assertEquals(0, start.distance(p.getLocation()));
		assertTrue(p.sent.containsAll(Arrays.asList("title Back", "sound entity.endermen.teleport")));
		// Drunk again, only the new god potion's watcher rolls death.
		drink(p, nbt("time", nbt("cooldown", 40), "god", 2.0));
		drink(p, nbt("time", nbt("cooldown", 40), "god", 0.0));
		Bukkit.tick(21);
		assertFalse(p.isDead());
	}

	@Test
	void timersOnScreen() throws Exception {
		Player p = Bukkit.join("Steve");
		// The cooldown counts ticks: 30 ticks less the first one is 1.45 s, shown as 0:01 after
		// the name and §f. After 41 ticks the timer is over and the action bar is sent empty text.
		drink(p, nbt("time", nbt("cooldown", 30, "name", "Shield"), "attackSelf", nbt()));
		Bukkit.tick(1);
		assertEquals("action_bar Shield §f(0:01)", last(p));
		Bukkit.tick(40);
		assertEquals("action_bar ", last(p));
	}

	@Test
	void deathDropsUnsavedTimers() throws Exception {
		Player p = Bukkit.join("Steve");
		// Both timers run 90 ticks. After death only the back timer named Home shows, at 89 ticks,
		// which is 4.45 s shown as 0:04.
		drink(p, nbt("time", nbt("cooldown", 90, "name", "Shield"), "attackSelf", nbt()));
		drink(p, nbt("time", nbt("cooldown", 90, "name", "Home"), "back", nbt()));
		p.setHealth(0);
		Bukkit.tick(1);
		assertEquals("action_bar Home §f(0:04)", last(p));
	}

	@Test
	void addonSplashPotions() throws Exception {
		Player thrower = Bukkit.join("Steve");
		Player target = Bukkit.join("Alex");
		// The effects and the explosion wait for the cooldown. Its title shows 30 ticks as 1 s,
		// its bar shows Boom, and after 31 ticks the targets get Id 2 at amplifier 1, which comes
		// out as slowness.
		CraftSplashPotion potion = new CraftSplashPotion(item(Material.SPLASH_POTION, 1, nbt("addons", nbt(
				"cooldown", nbt("time", 30, "title", "In %time% s", "sound", "entity.tnt.primed", "name", "Boom"),
				"boom", 3f, "addPotionTargets", list(nbt("Id", 2, "Duration", 100, "Amplifier", 1))))));
		potion.setShooter(thrower);
		Map<LivingEntity, Double> hit = new HashMap<>();
		hit.put(thrower, 1.0);
		hit.put(target, 1.0);
		// The thrower is in the hit map too, yet gets no title, no sound and no slowness, so only
		// players other than the shooter are affected.
		call(new PotionSplashEvent(potion, hit));
		assertEquals(Arrays.asList("title In 1 s", "sound entity.tnt.primed"), target.sent);
		assertTrue(thrower.sent.isEmpty());
		Bukkit.tick(1);
		assertEquals("action_bar Boom §f(0:01)", last(target));
		Bukkit.tick(30);
		assertEquals(1, target.getPotionEffect(PotionEffectType.SLOW).getAmplifier());
		assertFalse(thrower.hasPotionEffect(PotionEffectType.SLOW));
		assertEquals(Arrays.asList("explosion 3.0"), world.recorded);
	}

	@Test
	void addonTippedArrows() {
		Player p = Bukkit.join("Steve");
		Player target = Bukkit.join("Alex");
		// The tipped arrows take the place of the first arrow stack.
		p.getInventory().setItem(1, item(Material.TIPPED_ARROW, 8, nbt("addons", nbt("boom", 1f,
				"addPotionTargets", list(nbt("Id", 19, "Duration", 60))))));
		// The arrow is registered through EntityShootBowEvent before the hit is looked up. Id 19
		// gives poison for the 60 Duration, and boom 1 an explosion of 1.0.
		TippedArrow arrow = p.launchProjectile(TippedArrow.class);
		call(new EntityShootBowEvent(p, arrow, 1.0f));
		call(new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, 3));
		assertEquals(60, target.getPotionEffect(PotionEffectType.POISON).getDuration());
		assertEquals(Arrays.asList("explosion 1.0"), world.recorded);
		// This arrow is shot but never hits, so it stays remembered, and onDisable has to leave it
		// dead.
		TippedArrow missed = p.launchProjectile(TippedArrow.class);
		call(new EntityShootBowEvent(p, missed, 1.0f));
		main.onDisable();
		assertTrue(missed.isDead());
	}

	@Test
	void lobbyRefusals() throws Exception {
		Player p = Bukkit.join("Steve");
		// Everything below happens in the "lobby" world.
		p.teleport(new Location(Bukkit.getWorld("lobby"), 0, 64, 0));
		p.getInventory().setItemInMainHand(item(Material.STICK, 1, nbt("interact", list(
				nbt("action", list("RIGHT_CLICK_AIR"), "execute", list(nbt("velocity", "0,1,0")))))));
		assertTrue(interact(p, Action.RIGHT_CLICK_AIR).isCancelled());
		assertTrue(drink(p, nbt("velocity", "0,1,0")).isCancelled());
		CraftSplashPotion potion = new CraftSplashPotion(item(Material.SPLASH_POTION, 1, nbt("addons", nbt())));
		potion.setShooter(p);
		// Placed in the lobby next to the player, whose launch there must be refused.
		potion.teleport(p.getLocation());
		assertTrue(call(new ProjectileLaunchEvent(potion)).isCancelled());
		// One tick lets anything scheduled run before the sent messages are counted.
		Bukkit.tick(1);
		// Three refusals and no velocity.
		assertEquals(3, p.sent.size());
		assertEquals(1, p.getInventory().getItemInMainHand().getAmount());
	}

	@Test
	void settingsAndMessages() {
		File config = new File(folder, "config.yml");
		assertTrue(config.exists());
		main.onDisable();
		try {
			// The file is replaced whole, so the new Main finds only this key. The & codes come
			// back as § and %player% is filled in.
			Files.write(config.toPath(), "permission-message: '&cNo, %player%'\n".getBytes(StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			fail(e);
		}
		main = new Main();
		main.enable(folder);
		assertEquals("§cNo, Steve", main.getMessage("permission-message", "%player%", "Steve"));
	}

	/**
	 * Returns the same event after every listener has run, so a caller can read what the listeners
	 * set, such as isCancelled or getProjectile.
	 */
	static <T extends Event> T call(T event) {
		return Bukkit.getPluginManager().callEvent(event);
	}

	/**
	 * Commands reach the plugin only as PlayerCommandPreprocessEvent, slash included.
	 */
	static void command(Player p, String command) {
		call(new PlayerCommandPreprocessEvent(p, command));
	}

	static String last(Player p) {
		// Throws IndexOutOfBoundsException when the player has been sent nothing.
		return p.sent.get(p.sent.size() - 1);
	}

	/** Clicks the slot of the open inventory; the item goes in unless the click is cancelled. */
	static boolean put(Player p, int slot, Material type) {
		if (call(new InventoryClickEvent(p, p.getOpenInventory(), slot)).isCancelled()) return false;
		// Only the event goes to the listeners, so the item is placed here once the click has been
		// let through.
		p.getOpenInventory().setItem(slot, new ItemStack(type));
		return true;
	}

	static PlayerInteractEvent interact(Player p, Action action) {
		// The block is null, as for a click in the air.
		return call(new PlayerInteractEvent(p, action, null, EquipmentSlot.HAND));
	}

	static PlayerMoveEvent moveUp(Player p, double up) {
		// The move goes from the current location to the same spot raised by up.
		return call(new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(0, up, 0)));
	}

	static Entity shoot(Player p, float force) {
		// Reads getProjectile after the listeners, so a listener's swap for a fireball is seen.
		return call(new EntityShootBowEvent(p, p.launchProjectile(Arrow.class), force)).getProjectile();
	}

	static PlayerItemConsumeEvent drink(Player p, NBTTagCompound addons) {
		// The addons compound sits under "addons" in a potion item's tag, where the plugin reads
		// it.
		return call(new PlayerItemConsumeEvent(p, item(Material.POTION, 1, nbt("addons", addons))));
	}

	static ItemStack item(Material type, int amount, NBTTagCompound tag) {
		// The tag is set on a server-side copy and the item copied back, since the Bukkit
		// ItemStack offers no NBT setter.
		net.minecraft.server.v1_12_R1.ItemStack nms = CraftItemStack.asNMSCopy(new ItemStack(type, amount));
		nms.setTag(tag);
		return CraftItemStack.asBukkitCopy(nms);
	}

	/** A compound of key and value pairs. */
	static NBTTagCompound nbt(Object... pairs) {
		NBTTagCompound tag = new NBTTagCompound();
		// Pairs must alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
		// and a key that is not a String throws ClassCastException.
		for (int i = 0; i < pairs.length; i += 2) tag.set((String) pairs[i], pairs[i + 1]);
		return tag;
	}

	static NBTTagList list(Object... entries) {
		NBTTagList list = new NBTTagList();
		// Entries keep their order, as the action and execute lists need.
		for (Object entry : entries) list.add(entry);
		return list;
	}
}
