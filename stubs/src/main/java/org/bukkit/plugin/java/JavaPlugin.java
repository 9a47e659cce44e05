// Stand-in for the Minecraft 1.12.2 server, not the real one: the base of a plugin, with its data folder and jar resources.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
	private File dataFolder;

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** The host's part: gives the plugin its data folder, then enables it. */
	public void enable(File dataFolder) {
		this.dataFolder = dataFolder;
		onEnable();
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public YamlConfiguration getConfig() {
		return YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	/** Copies the jar's resource of that name into the data folder. */
	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		if (file.exists() && !replace) return;
		file.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			if (in == null) throw new IllegalArgumentException("No resource " + name);
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
