/*
 * Adds timed effects to potions whose item NBT carries an "addons" compound, applying them when
 * the potion is drunk or splashes. Each drink or splash that has a duration puts an NBT entry and
 * its expiry time in milliseconds into timeEvents, the per-player map shared by the other
 * handlers. A repeating sweep shows the live entries in the action bar and drops the expired ones.
 * Damage, death and respawn handlers read that map and the saveEffects and effects maps. Drinking
 * and throwing these potions is refused in the world named "lobby", and the effect helpers skip
 * targets there.
 */
package elnenor.develop.glentaddons.addons;

import elnenor.develop.glentaddons.Main;
import elnenor.develop.glentaddons.utils.ItemUtils;
import elnenor.develop.glentaddons.utils.TimeUtils;
import elnenor.develop.glentaddons.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftSplashPotion;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

public class PotionEvents implements Listener{
	public PotionEvents() {
		// Runs every 20 ticks, starting at once. Players and tags are copied to arrays before
		// looping so that removing from the maps mid-loop is allowed.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Object[] keys = timeEvents.keySet().toArray();
				long date = new Date().getTime();
				// A time left, not a local time, so the zone's offset stays out.
				SimpleDateFormat format = new SimpleDateFormat("m:ss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				for (Object key : keys){
					Player p = Bukkit.getPlayer((UUID) key);
					// Offline players keep their entries untouched until they are online again.
					if (p==null || !p.isOnline()) continue;
					List<String> actionbar = new ArrayList<String>();
					for (Object keyTag : timeEvents.get(key).keySet().toArray()){
						long time = timeEvents.get(key).get(keyTag);
						// An entry is dropped once its expiry is at or before now; the others are
						// shown with the time left, for example 75000 ms left shows as "1:15".
						if (time<=date) timeEvents.get(key).remove(keyTag);
						else {
							NBTTagCompound tag = (NBTTagCompound) keyTag;
							actionbar.add(tag.getString("name")+" §f("+format.format(new Date(time-date))+")");
						}
					}
					if (actionbar.size()>0) p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(String.join("   ", actionbar)));
					else {
						// Sending an empty message clears the last text from the action bar, and
						// the player's map is dropped once nothing in it is live.
						p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(""));
						timeEvents.remove(key);
					}
				}
			}
		}, 0, 20);
	}
	@EventHandler (ignoreCancelled = true)
	public void ProjectileLaunchEvent(ProjectileLaunchEvent e) {
		// A thrown splash potion carrying "addons" is cancelled only when a player throws it in
		// the "lobby" world.
		if (e.getEntity() instanceof CraftSplashPotion) {
			CraftSplashPotion potion = (CraftSplashPotion) e.getEntity();
			if (potion.getWorld().getName().equals("lobby")) if (potion.getShooter() instanceof Player) {
				NBTTagCompound tag = ItemUtils.getNBT(potion.getItem());
				if (tag!=null) if (tag.hasKey("addons")) {
					((Player)potion.getShooter()).sendMessage("§c\u0418\u0437\u0432\u0438\u043d\u0438, \u043d\u043e \u044d\u0442\u0438 \u0437\u0435\u043b\u044c\u044f \u0437\u0430\u043f\u0440\u0435\u0449\u0435\u043d\u044b \u043d\u0430 \u0441\u043f\u0430\u0432\u043d\u0435 \u0438 PvP \u0430\u0440\u0435\u043d\u0435");
					e.setCancelled(true);
				}
			}
		}
	}
	/**
	 * Player name to the effects they had at death, filled only while a saveWithDeath window is
	 * open and emptied on respawn or quit.
	 */
	Map<String,Collection<PotionEffect>> effects = new HashMap<String,Collection<PotionEffect>>();
	@EventHandler
	public void PlayerMoveEvent(PlayerMoveEvent e) {
		// Cancels upward moves shorter than 5 blocks within one world while Slowness has an
		// amplifier above 4. This stops jumping, but teleports and moves between worlds still
		// pass.
		if (e.getTo().getWorld()==e.getFrom().getWorld()) if (e.getTo().getY()>e.getFrom().getY()) if (e.getTo().distance(e.getFrom())<5) if (e.getPlayer().hasPotionEffect(PotionEffectType.SLOW)) if (e.getPlayer().getPotionEffect(PotionEffectType.SLOW).getAmplifier()>4) e.setCancelled(true);
	}
	@EventHandler
	public void PlayerDeathEvent(PlayerDeathEvent e) {
		Player p = e.getEntity();
		// Inside a saveWithDeath window, all active effects are kept for respawn and timeEvents is
		// left as it is. Otherwise only entries marked save=1 outlive the death.
		if (saveEffects.containsKey(p.getName())) {
			effects.put(p.getName(), p.getActivePotionEffects());
		} else if (timeEvents.containsKey(p.getUniqueId())) {
			for (Object keyTag : timeEvents.get(p.getUniqueId()).keySet().toArray()){
				NBTTagCompound tag = (NBTTagCompound) keyTag;
				if (tag.getInt("save")!=1) timeEvents.get(p.getUniqueId()).remove(keyTag);
			}
			if (timeEvents.get(p.getUniqueId()).size() == 0) timeEvents.remove(p.getUniqueId());
		}
	}
	@EventHandler
	public void PlayerQuitEvent(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Stored effects are dropped here so a player who leaves while dead does not get them back
		// on a later respawn.
		if (effects.containsKey(p.getName())) effects.remove(p.getName());
	}
	@EventHandler
	public void PlayerRespawnEvent(PlayerRespawnEvent e) {
		Player p = e.getPlayer();
		// The effects are added one tick later, once the respawn has completed.
		Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
            @Override
            public void run() {
            	if (effects.containsKey(p.getName())) {
    				p.addPotionEffects(effects.get(p.getName()));
    				effects.remove(p.getName());
    			} 
            }
        }, 1L);
	}
	/**
	 * Player UUID to the timed NBT entries (each with a "name" for the action bar) and their
	 * expiry in epoch milliseconds.
	 */
	Map<UUID,Map<NBTTagCompound,Long>> timeEvents = new HashMap<UUID,Map<NBTTagCompound,Long>>();
	@EventHandler (ignoreCancelled = true)
	public void PlayerItemConsumeEvent(PlayerItemConsumeEvent e) {
		Player p = e.getPlayer();
		NBTTagCompound tag = ItemUtils.getNBT(e.getItem());
		if (tag!=null) if (tag.hasKey("addons")) {
			if (p.getWorld().getName().equals("lobby")) {
				p.sendMessage("§c\u0418\u0437\u0432\u0438\u043d\u0438, \u043d\u043e \u044d\u0442\u0438 \u0437\u0435\u043b\u044c\u044f \u0437\u0430\u043f\u0440\u0435\u0449\u0435\u043d\u044b \u043d\u0430 \u0441\u043f\u0430\u0432\u043d\u0435 \u0438 PvP \u0430\u0440\u0435\u043d\u0435");
				e.setCancelled(true);
				return;
			}
			NBTTagCompound addons = tag.getCompound("addons");
			
			// The velocity change runs one tick later, after the drink has finished.
			if (addons.hasKey("velocity")) velocity(p,addons.getString("velocity"));
			
			// The duration comes from addons.time.cooldown in ticks. If it is missing, the time is
			// 0 and the entries expire at the next sweep.
			int time = 0;
			String name = "";
			if (addons.hasKey("time")) {
				NBTTagCompound timeTag= addons.getCompound("time");
				time = timeTag.getInt("cooldown");
				name = timeTag.getString("name");
			}
			
			if (addons.hasKey("back")) back(p,addons.getCompound("back"),time,name);
			if (addons.hasKey("saveWithDeath")) saveWithDeath(p,addons.getCompound("saveWithDeath"),time,name);
			if (addons.hasKey("god")) god(p,addons.getDouble("god"),time,name);
			if (addons.hasKey("attackSelf")) attackSelf(p,addons.getCompound("attackSelf"),time,name);
		}
	}
	@EventHandler (ignoreCancelled = true)
	public void EntityDamageByEntityEvent(EntityDamageByEntityEvent e) {
		if (e.getEntity() instanceof Player) if (e.getDamager() instanceof LivingEntity) {
			Player p = (Player) e.getEntity();
			if (timeEvents.containsKey(p.getUniqueId())) {
				LivingEntity entity = (LivingEntity) e.getDamager();
				// Each live entry on the victim can react to the hit: it can give the attacker
				// potion effects, shuffle their inventory, explode at them or hit them back.
				for (NBTTagCompound tag : timeEvents.get(p.getUniqueId()).keySet()) {
					if (tag.hasKey("addPotionTargets")) addPotionTargets(tag,entity);
					if (tag.hasKey("sort-inv")) sortinv(entity);
					if (tag.hasKey("boom")) boom(tag.getFloat("boom"), entity);
					if (tag.hasKey("damage-slef")) {
						double damage = tag.getDouble("damage-slef");
						// Hits the attacker back with the event damage times the stored factor,
						// with the victim as the source. For example, 8 damage with a factor of
						// 0.5 deals 4.
						if(entity.getHealth()>0) entity.damage(e.getDamage() * damage, p);
					}
				}
			}
		}
	}
	/**
	 * Uses the item's own attackSelf compound as the timeEvents key, so the reaction keys it
	 * carries are seen by EntityDamageByEntityEvent until it expires. Ticks become milliseconds at
	 * 50 ms each.
	 */
	private void attackSelf(Player p, NBTTagCompound compound, int time, String name) {
		long date = new Date().getTime() + time*50L;
		if (!timeEvents.containsKey(p.getUniqueId())) timeEvents.put(p.getUniqueId(), new HashMap<NBTTagCompound,Long>());
		compound.setString("name", name);
		timeEvents.get(p.getUniqueId()).put(compound, date);
	}
	/**
	 * Player name to the task id of the latest god watcher.
	 */
	Map<String,Integer> godTasks = new HashMap<String,Integer>();
	/**
	 * Gives Resistance at amplifier 10 for time ticks and starts a watcher that checks every 20
	 * ticks whether the player dies.
	 */
	private void god(Player p, double max_chance, int time, String name) {
		long date = new Date().getTime() + time*50L;
		if (!timeEvents.containsKey(p.getUniqueId())) timeEvents.put(p.getUniqueId(), new HashMap<NBTTagCompound,Long>());
		NBTTagCompound compound = new NBTTagCompound();
		{
			compound.setString("name", name);
			timeEvents.get(p.getUniqueId()).put(compound, date);
		}
		// Any current Resistance is removed first so that this exact effect replaces it, whatever
		// its strength or length.
		PotionEffect potionEffect = new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE,time,10);
		if(p.hasPotionEffect(potionEffect.getType())) p.removePotionEffect(potionEffect.getType());
		p.addPotionEffect(potionEffect);
		// An earlier watcher is cancelled, so only one rolls death. A one-element array lets the
		// runnable read its own task id, which is assigned only after the runnable is created.
		if (godTasks.containsKey(p.getName())) Bukkit.getScheduler().cancelTask(godTasks.get(p.getName()));
		int[] taskId = new int[] {-1};
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), new Runnable() {
			@Override
			public void run() {
				boolean cancel = false;
				// The watcher stops, and drops its timer entry, once the player is dead, the
				// effect is gone or its amplifier is no longer 10, for example after another
				// Resistance replaced it.
				if (p.isDead() || p.getHealth()==0.0) cancel = true;
				else if (!p.hasPotionEffect(potionEffect.getType())) cancel = true;
				else if (p.getPotionEffect(potionEffect.getType()).getAmplifier()!=10) cancel = true;
				
				if (cancel) {
					Bukkit.getScheduler().cancelTask(taskId[0]);
					if (timeEvents.containsKey(p.getUniqueId())) if (timeEvents.get(p.getUniqueId()).containsKey(compound)) timeEvents.get(p.getUniqueId()).remove(compound);
				} else {
					double random = new Random().nextDouble(), random2 = new Random().nextDouble();
					// the chance of instant death grows as the resistance effect runs out
					double chance = max_chance * (1-((double)p.getPotionEffect(potionEffect.getType()).getDuration()/time));
					// random must fall in (random2·(1−chance), random2·(1−chance)+chance]. That
					// interval has length chance and always lies within [0,1], so each check kills
					// with probability chance.
					if (random<=(random2*(1-chance))+chance) if (random>(random2*(1-chance))) {
						p.setHealth(0);
						Bukkit.getScheduler().cancelTask(taskId[0]);
						if (timeEvents.containsKey(p.getUniqueId())) if (timeEvents.get(p.getUniqueId()).containsKey(compound)) timeEvents.get(p.getUniqueId()).remove(compound);
					}
				}
			}
		},0,20);
		godTasks.put(p.getName(), taskId[0]);
	}
	/**
	 * Player name to the pending task that ends their saveWithDeath window. While the name is
	 * present, a death keeps all effects.
	 */
	Map<String,BukkitTask> saveEffects = new HashMap<String,BukkitTask>();
	private void saveWithDeath(Player p, NBTTagCompound save, int time, String name) {
		long date = new Date().getTime() + time*50L;
		if (!timeEvents.containsKey(p.getUniqueId())) timeEvents.put(p.getUniqueId(), new HashMap<NBTTagCompound,Long>());
		NBTTagCompound compound = new NBTTagCompound();
		compound.setString("name", name);
		timeEvents.get(p.getUniqueId()).put(compound, date);
		
		// Drinking again cancels the old end task, so the window restarts from this drink.
		if (saveEffects.containsKey(p.getName())) {
			BukkitTask task = saveEffects.get(p.getName());
			if (!task.isCancelled()) task.cancel();
		}
		
		if (save.hasKey("before")) {
			NBTTagCompound before =  save.getCompound("before");
			String title = before.getString("title");
			if (!title.equals("")) Utils.sendTtile(p, title);
			String sound = before.getString("sound");
			if (!sound.equals("")) Utils.playSound(p, sound);
		}
		// After time ticks, the "after" title and sound play and the name is removed, which ends
		// the window.
		BukkitTask task = Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
			@Override
			public void run() {
				if (save.hasKey("after")) {
					NBTTagCompound after =  save.getCompound("after");
					String title = after.getString("title");
					if (!title.equals("")) Utils.sendTtile(p, title);
					String sound = after.getString("sound");
					if (!sound.equals("")) Utils.playSound(p, sound);
				}
				saveEffects.remove(p.getName());
			}
		}, time);
		saveEffects.put(p.getName(), task);
	}
	/**
	 * Records where the player stands now and teleports them back there after time ticks. The
	 * timer entry has save=1, so it stays through a death.
	 */
	private void back(Player p, NBTTagCompound back, int time, String name) {
		long date = new Date().getTime() + time*50L;
		if (!timeEvents.containsKey(p.getUniqueId())) timeEvents.put(p.getUniqueId(), new HashMap<NBTTagCompound,Long>());
		NBTTagCompound compound = new NBTTagCompound();
		{
			compound.setString("name", name);
			compound.setInt("save", 1);
			timeEvents.get(p.getUniqueId()).put(compound, date);
		}
		// Cloned so that later moves of the player do not change the stored point.
		Location loc = p.getLocation().clone();
		
		if (back.hasKey("before")) {
			NBTTagCompound before =  back.getCompound("before");
			String title = before.getString("title");
			if (!title.equals("")) Utils.sendTtile(p, title);
			String sound = before.getString("sound");
			if (!sound.equals("")) Utils.playSound(p, sound);
		}
		Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
			@Override
			public void run() {
				p.teleport(loc);
				if (back.hasKey("after")) {
					NBTTagCompound after =  back.getCompound("after");
					String title = after.getString("title");
					if (!title.equals("")) Utils.sendTtile(p, title);
					String sound = after.getString("sound");
					if (!sound.equals("")) Utils.playSound(p, sound);
				}
			}
		}, time);
	}
	private void velocity(Player p, String arrStr) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
            @Override
            public void run() {
            	Utils.velocity(p, arrStr);
            }
        }, 1L);
	}
	@EventHandler(priority = EventPriority.LOWEST)
	public void PotionSplashEvent(PotionSplashEvent e) {
		NBTTagCompound tag = ItemUtils.getNBT(e.getPotion().getItem());
		if (tag!=null) if (tag.hasKey("addons")) {
			// The thrower gets zero intensity from the potion's own effects. This handler runs at
			// LOWEST priority, so handlers after it see that change.
			if (e.getPotion().getShooter() instanceof LivingEntity) e.setIntensity((LivingEntity) e.getPotion().getShooter(), 0);
			NBTTagCompound addons = tag.getCompound("addons");
			long tick = 0;
			if (addons.hasKey("cooldown")) {
				NBTTagCompound cooldown = addons.getCompound("cooldown");
				tick = cooldown.getInt("time");
				String title = cooldown.getString("title").replace("%time%", TimeUtils.getTimeInSeconds(tick/20));
				String sound = cooldown.getString("sound");
				// One compound is shared as the key in every hit player's map. save=1 keeps it
				// through a death.
				NBTTagCompound compound = new NBTTagCompound();
				{
					compound.setString("name", cooldown.getString("name"));
					compound.setInt("save", 1);
				}
				// For example, a cooldown time of 600 ticks gives an expiry 30000 ms from now. The
				// title's %time% becomes 600/20 = 30 seconds.
				long date = new Date().getTime() + tick*50L;
				for (LivingEntity entity : e.getAffectedEntities()) {
					if (entity instanceof Player) {
						Player player = (Player) entity;
						if (!title.equals("")) Utils.sendTtile(player, title);
						if (!sound.equals("")) Utils.playSound(player, sound);
						if (tick>0) {
							if (!timeEvents.containsKey(player.getUniqueId())) timeEvents.put(player.getUniqueId(), new HashMap<NBTTagCompound,Long>());
							timeEvents.get(player.getUniqueId()).put(compound, date);
						}
					}
				}
			}
			// Target effects, inventory shuffling and explosions wait for the cooldown ticks, or
			// run on the next scheduler pass when there is no cooldown.
			Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getInstance(), new Runnable() {
	            @Override
	            public void run() {
	            	LivingEntity[] arr = e.getAffectedEntities().toArray(new LivingEntity[e.getAffectedEntities().size()]);
	            	if (addons.hasKey("addPotionTargets")) addPotionTargets(addons,arr);
	            	if (addons.hasKey("sort-inv")) sortinv(arr);
	            	if (addons.hasKey("boom")) boom(addons.getFloat("boom"),arr);
	            }
	        }, tick);
		}
	}
	/**
	 * Creates an explosion of the given power at each living target. Players who are offline or in
	 * the "lobby" world are skipped.
	 */
	static void boom(float power, LivingEntity... affectedEntities) {
		for (LivingEntity entity : affectedEntities) {
			if (entity instanceof Player) {
				Player player = (Player) entity;
				if (!player.isOnline()) continue;
				if (player.getWorld().getName().equals("lobby")) continue;
			}
			if(!entity.isDead()) entity.getWorld().createExplosion(entity.getLocation(), power);
		}
	}
	static void sortinv(LivingEntity... affectedEntities) {
		for (LivingEntity entity : affectedEntities) {
			if (entity instanceof Player) {
				Player player = (Player) entity;
				if (!player.isOnline()) continue;
				if (player.getWorld().getName().equals("lobby")) continue;
				ItemStack[] items = player.getInventory().getStorageContents();
				// shuffle the inventory in place
				Collections.shuffle(Arrays.asList(items));
				player.getInventory().setStorageContents(items);
			}
		}
	}
	/**
	 * Reads a list of compound tags (NBT type 10) with Id, Duration and Amplifier. A missing
	 * Duration gives 1 tick and a missing Amplifier gives 0.
	 */
	public static void addPotionTargets(NBTTagCompound addons, LivingEntity...affectedEntities) {
		NBTTagList list = addons.getList("addPotionTargets", 10);
		for (int i=0;i<list.size();i++) {
			NBTTagCompound effect = list.get(i);
			PotionEffectType type = PotionEffectType.getById(effect.getInt("Id"));
			int duration = 1;
			if (effect.hasKey("Duration")) duration = effect.getInt("Duration");
			int amplifier = 0;
			if (effect.hasKey("Amplifier")) amplifier = effect.getInt("Amplifier");
			PotionEffect potion = new PotionEffect(type, duration, amplifier);
			for (LivingEntity entity : affectedEntities) {
				if (entity instanceof Player) {
					Player player = (Player) entity;
					if (!player.isOnline()) continue;
				}
				// Targets in the "lobby" world are skipped, and so are players who are offline.
				if (entity.getWorld().getName().equals("lobby")) continue;
				// An existing effect of the same type is removed so that the listed one always
				// replaces it, even if it is shorter or weaker.
				if (entity.hasPotionEffect(type)) entity.removePotionEffect(type);
				entity.addPotionEffect(potion);
			}
		}
	}
}
