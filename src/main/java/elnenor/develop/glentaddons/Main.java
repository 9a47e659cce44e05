/*
 * Plugin entry point that loads the config, creates the ecplus folder, registers the four
 * listeners and starts a repeating task. The static instance is set first in onEnable because the
 * other classes reach the config and messages through it. The task hides regeneration particles
 * and adds its own particle for visible players, and it expires ultrabows. On disable it closes
 * and saves open ender chests and clears any allow-flight that double jump left on.
 */
package elnenor.develop.glentaddons;

import elnenor.develop.glentaddons.addons.Enderchest;
import elnenor.develop.glentaddons.addons.InteractEvents;
import elnenor.develop.glentaddons.addons.PotionEvents;
import elnenor.develop.glentaddons.addons.TippedArrowEvents;
import elnenor.develop.glentaddons.utils.YamlUtils;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Main extends JavaPlugin{
	
	public static Main instance;
	public YamlConfiguration config;
	
	@Override
	public void onEnable() {
		instance = this;
		
		loadConfig();
		loadEcplus();
		
		Bukkit.getPluginManager().registerEvents(new CommandListener(), this);
		Bukkit.getPluginManager().registerEvents(new TippedArrowEvents(), this);
		Bukkit.getPluginManager().registerEvents(new PotionEvents(), this);
		Bukkit.getPluginManager().registerEvents(new InteractEvents(), this);

		runSchedulers();
	}
	
	private void runSchedulers() {
		// Delay 0 and period 2 ticks, so each online player is checked ten times a second at 20
		// ticks per second.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				for(Player p : Bukkit.getOnlinePlayers()) {
					if(!p.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
						if(p.hasPotionEffect(PotionEffectType.REGENERATION)) {
							PotionEffect potionEffect = p.getPotionEffect(PotionEffectType.REGENERATION);
							// The effect is re-added with the same duration, amplifier and ambient
							// flag but without particles; after the swap hasParticles is false, so
							// this happens once per effect.
							if(potionEffect.hasParticles()) {
								p.removePotionEffect(PotionEffectType.REGENERATION);
								p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, potionEffect.getDuration(), potionEffect.getAmplifier(), potionEffect.isAmbient(), false));
							}
							// An invisible player skips both steps, so no particle shows where
							// they stand.
							p.getWorld().spawnParticle(Particle.VILLAGER_HAPPY, p.getLocation().clone().add(0, 0.95, 0), 1, 0.5, 0.7, 0.5, 0);
						}
					}
					CommandListener.checkUltrabow(p);
				}
			}}, 0, 2);
	}
	
	@Override
	public void onDisable() {
		Enderchest.closeAll();
		TippedArrowEvents.disable();
		
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE) {
				if(p.getAllowFlight() == true) {
					p.setAllowFlight(false);
				}
			}
		}
	}
	
	private void loadEcplus() {
		File folder = new File(getDataFolder() + "/ecplus");
		if(!folder.exists()) folder.mkdirs();
	}
	
	public void loadConfig() {
		config = YamlUtils.load("config");
	}
	
	@Override
	public YamlConfiguration getConfig() {
		return config;
	}
	
	public static Main getInstance() {
		return instance;
	}
	
	/**
	 * args must come in placeholder/value pairs: getMessage(key, "%player%", "Bob") replaces each
	 * %player% with Bob.
	 */
	public String getMessage(String key, String... args) {
		// Colour codes are translated before placeholders are replaced, so inserted values are
		// used as given.
		String message = ChatColor.translateAlternateColorCodes('&', config.getString(key));
		for(int i = 0; i < args.length; i+=2) {
			message = message.replace(args[i], args[i+1] + "");
		}
		return message;
	}
}
