// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
    /**
     * Only four of the colours Bukkit defines; their codes match Bukkit's.
     */
    BLUE('9'), GREEN('a'), RED('c'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
