package elnenor.develop.glentaddons.utils;

import elnenor.develop.glentaddons.addons.PotionEvents;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.NBTTagList;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Utils {
	/**
	 * Plays the sound name, such as "entity.player.levelup", to the player where they stand.
	 */
	public static void playSound(Player p, String sound) {
		p.playSound(p.getLocation(), sound, 1.0f, 1.0f);
	}
	
	/**
	 * Sets the velocity from the text "x,y,z", for example "0,1.5,0".
	 */
	public static void velocity(Player p, String velocity) {
		String[] xyz = velocity.split(",");
		p.setVelocity(new Vector(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])));
	}
	
	/**
	 * Gives each listed effect (Id, Duration, Amplifier) the way a potion's addPotionTargets does.
	 */
	public static void addPotionEffect(NBTTagList list, Player p) {
		NBTTagCompound addons = new NBTTagCompound();
		addons.set("addPotionTargets", list);
		PotionEvents.addPotionTargets(addons, p);
	}
	
	/**
	 * Shows the title with the vanilla fade in, stay and fade out ticks.
	 */
	public static void sendTtile(Player p, String title) {
		p.sendTitle(title, "", 10, 70, 20);
	}
}
