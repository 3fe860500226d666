// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

/**
 * Bukkit's ItemMeta is an interface; this class keeps only a display name.
 */
public class ItemMeta implements Cloneable {
    private String displayName;

    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        return copy;
    }
}
