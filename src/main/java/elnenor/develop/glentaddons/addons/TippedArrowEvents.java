package elnenor.develop.glentaddons.addons;

import elnenor.develop.glentaddons.utils.ItemUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Tipped arrows whose NBT carries an "addons" compound. The shot arrow is remembered with that
 * compound, and the entity it hits gets the same addPotionTargets, sort-inv and boom as a splash
 * potion gives.
 */
public class TippedArrowEvents implements Listener {
	static Map<Entity, NBTTagCompound> arrows = new HashMap<Entity, NBTTagCompound>();
	
	@EventHandler(ignoreCancelled = true)
	public void EntityShootBowEvent(EntityShootBowEvent e) {
		if(!(e.getEntity() instanceof Player)) return;
		PlayerInventory inv = ((Player) e.getEntity()).getInventory();
		// The bow draws from the off hand first, then from the first arrow stack of the inventory.
		ItemStack arrow = inv.getItemInOffHand();
		if(!isArrow(arrow)) {
			for(ItemStack item : inv.getStorageContents()) {
				if(isArrow(item)) {
					arrow = item;
					break;
				}
			}
		}
		if(arrow == null || arrow.getType() != Material.TIPPED_ARROW) return;
		NBTTagCompound tag = ItemUtils.getNBT(arrow);
		if(tag != null && tag.hasKey("addons")) arrows.put(e.getProjectile(), tag.getCompound("addons"));
	}
	
	private boolean isArrow(ItemStack item) {
		return item != null && (item.getType() == Material.ARROW || item.getType() == Material.TIPPED_ARROW || item.getType() == Material.SPECTRAL_ARROW);
	}
	
	@EventHandler(ignoreCancelled = true)
	public void EntityDamageByEntityEvent(EntityDamageByEntityEvent e) {
		if(!(e.getEntity() instanceof LivingEntity) || !arrows.containsKey(e.getDamager())) return;
		NBTTagCompound addons = arrows.remove(e.getDamager());
		LivingEntity entity = (LivingEntity) e.getEntity();
		if(addons.hasKey("addPotionTargets")) PotionEvents.addPotionTargets(addons, entity);
		if(addons.hasKey("sort-inv")) PotionEvents.sortinv(entity);
		if(addons.hasKey("boom")) PotionEvents.boom(addons.getFloat("boom"), entity);
	}
	
	/**
	 * Called on stop. The remembered arrows still in the world are removed.
	 */
	public static void disable() {
		for(Entity arrow : arrows.keySet()) {
			if(!arrow.isDead()) arrow.remove();
		}
		arrows.clear();
	}
}
