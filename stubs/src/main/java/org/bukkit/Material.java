// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
    AIR, TORCH, EMERALD, FIREWORK, FIREWORK_CHARGE, STONE_BUTTON, LEVER
}
