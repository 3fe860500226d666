// Stand-in for the Bukkit API.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public class Lever extends MaterialData {
    private BlockFace facing;

    public void setFacingDirection(BlockFace face) {
        facing = face;
    }
}
