package kits;

import org.bukkit.inventory.ItemStack;

/**
 * A kit is the item it gives.
 */
public class Kit {

    private final ItemStack item;

    public Kit(ItemStack item){
        this.item = item;
    }

    /**
     * A copy, so a thrown grenade does not change the kit.
     */
    public ItemStack getItem(){
        return item.clone();
    }
}
