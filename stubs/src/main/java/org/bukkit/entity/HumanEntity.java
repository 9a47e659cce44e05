// Stand-in for the Minecraft 1.12.2 server, not the real one: a human, who views inventories and is sent messages.
package org.bukkit.entity;

public abstract class HumanEntity extends LivingEntity {
	public abstract void closeInventory();

	public abstract void sendMessage(String message);
}
