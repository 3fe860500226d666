// Stand-in for the Bukkit API.
package org.bukkit.block;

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
}
