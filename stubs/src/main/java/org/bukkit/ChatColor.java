// Stand-in for the Minecraft 1.12.2 server, not the real one: colour codes, handed on to bungeecord-chat.
package org.bukkit;

public class ChatColor {
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
	}
}
