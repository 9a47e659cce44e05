// Stand-in for the Minecraft 1.12.2 server, not the real one: a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
