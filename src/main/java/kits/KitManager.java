/*
 * Holds the registered kits in order and the kit each player has chosen, as a lazily created
 * singleton. The first getInstance call registers three kits. showKits builds the 9-slot "Kit
 * auswählen" inventory that KitEvents.onInvClick recognises by its title. giveKit swaps a player's
 * previous kit item for the new one.
 */
package kits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KitManager {

    List<Kit> list = new ArrayList<>();
    /**
     * Replaced on every choice, so each player holds at most one kit.
     */
    Map<Player, Kit> map = new HashMap<>();

    private static KitManager instance;

    private KitManager(){
        instance = this;
    }

    public void showKits(Player p){
        p.getInventory().setItem(8, getSelector());
        Inventory inv = Bukkit.createInventory(p, 9, "Kit auswählen");
        // Kit n goes to slot 2n+1, so the three kits fill slots 1, 3 and 5, and the nine slots
        // hold at most four kits (slots 1, 3, 5, 7).
        for(int i = 1; i < list.size()*2; i+=2){
            inv.setItem(i, list.get(i/2).getItem());
        }
        p.openInventory(inv);
    }

    public void registerKit(ItemStack s){
        list.add(new Kit(s));
    }

    public void giveKit(Kit k, Player p){
        if(map.get(p) != null){
            // Removes the previous kit's stacks from the whole inventory before the new item
            // overwrites slot 1.
            p.getInventory().remove(map.get(p).getItem());
        }
        map.put(p, k);
        p.getInventory().setItem(1, k.getItem());
        p.sendMessage(ChatColor.RED + "No place in your inventory!!");
    }

    public Kit getKitByItemStack(ItemStack is){
        for(Kit k : list){
            // ItemStack.equals also compares the amount, so the grenade kit matches only a stack
            // of two, as shown in the selector.
            if(k.getItem().equals(is)){
                return k;
            }
        }
        return null;
    }

    public ItemStack getWeapon(){
        ItemStack item = new ItemStack(Material.TORCH);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GREEN + "AEK-971 | 30/30");
        item.setItemMeta(meta);
        return item;
    }

    public Kit getPlayerKit(Player p){
        Kit k = map.get(p);
        if(k == null){
            // Opens the selector as a side effect when the player has not chosen yet, and still
            // returns null.
            showKits(p);
        }
        return k;
    }

    public ItemStack getSelector(){
        ItemStack is = new ItemStack(Material.EMERALD);
        ItemMeta meta = is.getItemMeta();
        meta.setDisplayName(ChatColor.GREEN + "Select Kit");
        is.setItemMeta(meta);
        return is;
    }

    public static KitManager getInstance(){
        if(instance == null){
            instance = new KitManager();
            // Registration order sets the selector slots: the launcher in 1, the claymore in 3 and
            // the grenade in 5.
            ItemStack s = new ItemStack(Material.FIREWORK);
            ItemMeta m = s.getItemMeta();
            m.setDisplayName("Rocket Launcher");
            s.setItemMeta(m);

            instance.registerKit(s);

            s = new ItemStack(Material.STONE_BUTTON);
            m = s.getItemMeta();
            m.setDisplayName("M18 Claymore");
            s.setItemMeta(m);

            instance.registerKit(s);

            s = new ItemStack(Material.FIREWORK_CHARGE);
            m = s.getItemMeta();
            m.setDisplayName("M67 Frag Grenade");
            s.setItemMeta(m);
            s.setAmount(2);

            instance.registerKit(s);
        }
        return instance;
    }
}
