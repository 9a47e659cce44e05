package elnenor.develop.glentaddons.utils;

import elnenor.develop.glentaddons.Main;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class YamlUtils {
	/**
	 * Loads <name>.yml from the data folder. On the first start the jar's default copy is written
	 * there first.
	 */
	public static YamlConfiguration load(String name) {
		File file = new File(Main.getInstance().getDataFolder(), name + ".yml");
		if(!file.exists()) Main.getInstance().saveResource(name + ".yml", false);
		return YamlConfiguration.loadConfiguration(file);
	}
}
