/*
 * Handles main-hand clicks with items whose NBT holds an "interact" array. Each entry lists action
 * names and an "execute" array of effects: sound, velocity, potion effects, saving a location onto
 * the item, or teleporting to it. After a velocity or teleport effect, saveFall holds a scheduled
 * task under the player's name, and while it is present the next fall damage is cancelled. A
 * matched entry uses up one item unless a location save or a failed teleport marks the item to be
 * kept. In the "lobby" world such items are blocked.
 */
package elnenor.develop.glentaddons.addons;

import elnenor.develop.glentaddons.Main;
import elnenor.develop.glentaddons.utils.ItemUtils;
import elnenor.develop.glentaddons.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

public class InteractEvents implements Listener {

    /**
     * The first fall after a velocity or teleport effect clears the guard, so a second fall in the
     * same window does damage as usual.
     */
    @EventHandler
    public void EntityDamageEvent(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player && e.getCause() == EntityDamageEvent.DamageCause.FALL) {
            Player p = (Player) e.getEntity();
            if (saveFall.containsKey(p.getName())) {
                e.setCancelled(true);
                saveFall.get(p.getName()).cancel();
                saveFall.remove(p.getName());
            }
        }
    }

    /**
     * LOWEST priority runs this handler before listeners of higher priority, so they see the lobby
     * cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void PlayerInteractEvent(PlayerInteractEvent e) {
        // Bukkit can fire an interact event for each hand, so skipping the off-hand one keeps
        // effects to a single run from the main-hand event.
        if (e.getHand() == EquipmentSlot.OFF_HAND)
            return;
        Player p = e.getPlayer();
        ItemStack handItem = p.getInventory().getItemInMainHand();
        if (handItem == null)
            return;
        NBTTagCompound tag = ItemUtils.getNBT(handItem);
        if (tag == null)
            return;
        NBTTagCompound[] tags = ItemUtils.getNBTArray(tag, "interact");
        if (tags == null)
            return;
        if(p.getWorld().getName().equals("lobby")) {
            p.sendMessage("§cИзвини, но эти предметы запрещены на спавне и PvP арене");
            e.setCancelled(true);
            return;
        }
        // 0 - nothing matched, 2 - consume one item, 1 - keep the item
        int save = 0;
        for (NBTTagCompound interact : tags) {
            // Type 8 reads a list of NBT strings, which are compared with the action's enum name,
            // such as "RIGHT_CLICK_AIR".
            NBTTagList list = interact.getList("action", 8);
            int index;
            for (index = 0; index < list.size(); index++)
                if (list.getString(index).equals(e.getAction().name()))
                    break;
            // When the loop runs to the end of the list, no action name matched, and this entry is
            // skipped.
            if (index == list.size())
                continue;
            // Only the first match sets consume; once an earlier effect has set keep (1), it is
            // never lowered back to 2.
            if (save == 0)
                save = 2;
            NBTTagCompound[] arrExecute = ItemUtils.getNBTArray(interact, "execute");
            if (arrExecute == null)
                continue;
            for (NBTTagCompound execute : arrExecute) {
                if (execute.hasKey("sound"))
                    Utils.playSound(p, execute.getString("sound"));
                if (execute.hasKey("velocity")) {
                    Utils.velocity(p, execute.getString("velocity"));
                    // The fall guard lasts 200 ticks, which is 10 seconds at 20 ticks per second. An
                    // earlier guard's task is cancelled, so it cannot remove this one.
                    if (saveFall.containsKey(p.getName()))
                        saveFall.get(p.getName()).cancel();
                    saveFall.put(p.getName(), Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
                        @Override
                        public void run() {
                            saveFall.remove(p.getName());
                        }
                    }, 200));
                }
                if (execute.hasKey("addPotionEffect"))
                    Utils.addPotionEffect(execute.getList("addPotionEffect", 10), p);
                if (execute.hasKey("saveLocation")) {
                    ItemStack handItemCopy = saveLocation(handItem, p);
                    if (handItemCopy != null) {
                        handItem = handItemCopy;
                        // The stack that now carries the location gets Protection level 1, added
                        // as unsafe so that any item type accepts it.
                        handItem.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 1);
                        p.getInventory().setItemInMainHand(handItem);
                    }
                    // Keep is set even when saveLocation returned null because a location was
                    // already stored, so the item is not used up.
                    save = 1;
                }
                if (execute.hasKey("tpLocation")) {
                    // A missing location, or a stored one whose world is not loaded, keeps the item.
                    if (!tpLocation(handItem, p))
                        save = 1;
                }
            }
        }
        if (save == 2)
            handItem.setAmount(handItem.getAmount() - 1);
    }

    /**
     * Reads the stored compound from an NMS copy of the item. It returns false when there is no
     * "location" key or the world name does not resolve to a loaded world. On success it sets a
     * fall guard of 100 ticks (5 seconds) and then teleports.
     */
    private boolean tpLocation(ItemStack handItem, Player p) {
        net.minecraft.server.v1_12_R1.ItemStack itemStack = CraftItemStack.asNMSCopy(handItem);
        NBTTagCompound tag = itemStack.getTag();
        if (tag == null || !tag.hasKey("location")) {
            p.sendMessage("§eЧтобы сохранить позицию, нажмите правой кнопкой пыши (ПКМ)");
            return false;
        }
        NBTTagCompound locTag = tag.getCompound("location");
        World world = Bukkit.getWorld(locTag.getString("world"));
        if (world != null) {
            // Cancels the earlier guard's removal task so it cannot delete the new guard too
            // early.
            if (saveFall.containsKey(p.getName()))
                saveFall.get(p.getName()).cancel();
            saveFall.put(p.getName(), Bukkit.getScheduler().runTaskLater(Main.getInstance(), new Runnable() {
                @Override
                public void run() {
                    saveFall.remove(p.getName());
                }
            }, 100));
            p.teleport(new Location(world,
                    locTag.getDouble("x"),
                    locTag.getDouble("y"),
                    locTag.getDouble("z"),
                    locTag.getFloat("yaw"),
                    locTag.getFloat("pitch")));
        } else
            return false;
        p.sendMessage("§aТелепортация!");
        return true;
    }

    /**
     * Maps a player name to the task that will remove that player's fall guard. Every writer
     * cancels the old task before putting a new one.
     */
    Map<String, BukkitTask> saveFall = new HashMap<>();

    /**
     * Writes the player's world name, x, y, z, yaw and pitch under "location" in an NMS copy. It
     * returns a new Bukkit stack, which the caller must put back into the hand for the change to
     * appear. It returns null when the copy has no tag or already holds a location.
     */
    private ItemStack saveLocation(ItemStack handItem, Player p) {
        Location loc = p.getLocation();
        net.minecraft.server.v1_12_R1.ItemStack itemStack = CraftItemStack.asNMSCopy(handItem);
        NBTTagCompound tag = itemStack.getTag();
        if (tag == null)
            return null;
        if (tag.hasKey("location")) {
            p.sendMessage("§cПредмет уже имеет сохранённую локацию!");
            return null;
        } else {
            NBTTagCompound locTag = new NBTTagCompound();
            locTag.setString("world", loc.getWorld().getName());
            locTag.setDouble("x", loc.getX());
            locTag.setDouble("y", loc.getY());
            locTag.setDouble("z", loc.getZ());
            locTag.setFloat("yaw", loc.getYaw());
            locTag.setFloat("pitch", loc.getPitch());
            tag.set("location", locTag);
            itemStack.setTag(tag);
            handItem = CraftItemStack.asBukkitCopy(itemStack);
        }
        p.sendMessage("§aПозиция сохранена!\n§aЧтобы телепортироваться на позицию, нажмите левой кнопкой пыши (ЛКМ)");
        return handItem;
    }
}
