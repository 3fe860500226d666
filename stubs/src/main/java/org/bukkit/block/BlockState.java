// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;

public class BlockState {
    private MaterialData data;

    BlockState(Material type) {
        data = type == Material.LEVER ? new Lever() : new MaterialData();
    }

    public MaterialData getData() {
        return data;
    }

    public void setData(MaterialData data) {
        this.data = data;
    }

    /** The stand-in world keeps no block data. */
    public boolean update() {
        Bukkit.catchAsync("block change");
        return true;
    }
}
