// Stand-in for the Minecraft 1.12.2 server, not the real one: the handler priorities, in the order handlers run.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
