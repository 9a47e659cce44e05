// Stand-in for the Minecraft 1.12.2 server, not the real one: a tipped arrow.
package org.bukkit.entity;

public class TippedArrow extends Arrow {
}
