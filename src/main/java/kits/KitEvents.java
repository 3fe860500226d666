/*
 * Listens to Bukkit events to give the kit items their effects and keep the kit selector in play.
 * Clicks in the selector inventory hand out a kit through KitManager. A firework launches a fast
 * fireball that explodes on impact. A firework charge throws a snowball that becomes a timed
 * grenade when its thrower holds an "M67" item. Placed stone buttons are mines: the static map
 * remembers each player's latest one, and movement near any other button sets it off. Respawn and
 * chat bring the selector back.
 */
package kits;

import java.util.HashMap;
import java.util.Map;

import net.melsalia.mainClass;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Lever;

public class KitEvents implements Listener {

    /**
     * Player to the location of the one stone button they may currently own, shared by all
     * listener instances because it is static.
     */
    static Map<Player, Location> map = new HashMap<>();

    @EventHandler
    public void onInvClick(InventoryClickEvent e){
        if(e.getInventory().getName().equals("Kit auswählen")){
            // The selector's items stay put, and only a kit in the selector itself is given.
            e.setCancelled(true);
            // Raw slots below the top inventory's size are the selector's own, while clicks in the
            // player's inventory give null, which matches no kit.
            ItemStack s = e.getRawSlot() < e.getInventory().getSize() ? e.getCurrentItem() : null;
            Kit k = KitManager.getInstance().getKitByItemStack(s);
            if(k != null){
                KitManager.getInstance().giveKit(k, (Player) e.getWhoClicked());
                e.getWhoClicked().closeInventory();
            }
        }
    }

    @EventHandler
    public void onClick(PlayerInteractEvent e) {
        // Players for whom mainClass reports no manager get none of the item actions.
        if(mainClass.instance.getManagerByPlayer(e.getPlayer()) == null){
            return;
        }
        if (e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK) {
            if (e.getItem() != null && e.getItem().getType() == Material.FIREWORK) {
                SmallFireball ball = e.getPlayer().launchProjectile(SmallFireball.class);
                // No fire and yield 0, so the fireball does no damage of its own; the explosion
                // comes from onProjectileHit. Velocity is tripled, and clearing the held slot
                // makes the launcher single-use.
                ball.setIsIncendiary(false);
                ball.setYield(0);
                ball.setVelocity(ball.getVelocity().multiply(3));
                e.getPlayer().getInventory().setItem(e.getPlayer().getInventory().getHeldItemSlot(), null);
            } else if (e.getAction() == Action.LEFT_CLICK_BLOCK && e.getClickedBlock().getType() == Material.STONE_BUTTON) {
                // Left-clicking a button removes it without setting it off.
                e.getClickedBlock().setType(Material.AIR);
            } else if (e.getItem()!=null && e.getItem().getType() == Material.FIREWORK_CHARGE) {
                Snowball snowball = e.getPlayer().launchProjectile(Snowball.class);
                snowball.setVelocity(snowball.getVelocity().multiply(0.6));
                // Takes one charge from the stack; the kit gives two.
                e.getPlayer().getInventory().getItemInHand().setAmount(e.getPlayer().getInventory().getItemInHand().getAmount()-1);
            }
        } else {
            if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {

                // Right-click with a firework is cancelled so that its default use does not
                // happen.
                if(e.getItem() != null && e.getItem().getType() == Material.FIREWORK) {
                    e.setCancelled(true);
                    return;
                }

                if (e.getItem() != null && e.getItem().getType() == Material.EMERALD) {
                    KitManager.getInstance().showKits(e.getPlayer());
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerMove(PlayerMoveEvent e) {
        Location loc = e.getPlayer().getLocation();
        // Scans the 5×5×5 cube of blocks centred on the mover, which is 125 lookups on every move
        // event.
        for (int searchX = loc.getBlockX() - 2; searchX <= loc.getBlockX() + 2; searchX++) {
            for (int searchY = loc.getBlockY() - 2; searchY <= loc.getBlockY() + 2; searchY++) {
                for (int searchZ = loc.getBlockZ() - 2; searchZ <= loc.getBlockZ() + 2; searchZ++) {
                    if (loc.getWorld().getBlockAt(searchX, searchY, searchZ).getType() == Material.STONE_BUTTON) {
                        if(map.containsKey(e.getPlayer())){
                            // Only the mover's own recorded button is skipped, so every other
                            // button in range goes off.
                            if(map.get(e.getPlayer()).equals(new Location(loc.getWorld(), searchX, searchY, searchZ))){
                                continue;
                            }
                        }
                        // The button is cleared first. Then a power-4 blast that neither burns nor
                        // breaks blocks hits players, and a power-1.5 blast breaks blocks.
                        loc.getWorld().getBlockAt(searchX, searchY, searchZ).setType(Material.AIR);
                        loc.getWorld().createExplosion(searchX, searchY, searchZ, 4, false, false);
                        loc.getWorld().createExplosion(searchX, searchY, searchZ, 1.5f, false, true);
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onProjectileHit(ProjectileHitEvent e) {
        if (e.getEntityType() == EntityType.SMALL_FIREBALL) {
            Location loc = e.getEntity().getLocation();
            // Power 5, no fire and no block damage; the fireball is then removed.
            loc.getWorld().createExplosion(loc.getX(), loc.getY(), loc.getZ(), 5f, false, false);
            e.getEntity().remove();
        } else if (e.getEntityType() != null && e.getEntityType() == EntityType.SNOWBALL && e.getEntity().getShooter() instanceof Player && ((Player) e.getEntity().getShooter()).getItemInHand().hasItemMeta() && ((Player) e.getEntity().getShooter()).getItemInHand().getItemMeta().hasDisplayName() && ((Player) e.getEntity().getShooter()).getItemInHand().getItemMeta().getDisplayName().contains("M67")) {
            Location loc = e.getEntity().getLocation();
            // An upright lever is placed at the impact point as a visible marker of the live
            // grenade.
            loc.getWorld().getBlockAt(loc).setType(Material.LEVER);
            BlockState b = loc.getWorld().getBlockAt(loc).getState();
            Lever l = (Lever) b.getData();
            l.setFacingDirection(BlockFace.UP);
            b.setData(l);
            b.update();
            // Sleeping happens on a separate thread, so the server thread never blocks: three
            // effects 700 ms apart give about 2.1 seconds before the blast.
            new Thread(() -> {
                for (int i = 3; i > 0; i--) {
                    Bukkit.getScheduler().runTask(mainClass.instance, () -> loc.getWorld().playEffect(loc, Effect.GHAST_SHOOT, 0, 10));
                    try {
                        Thread.sleep(700);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The world is changed on the main thread only.
                Bukkit.getScheduler().runTask(mainClass.instance, () -> {
                    loc.getWorld().createExplosion(loc.getX(), loc.getY(), loc.getZ(), 5f, false, false);
                    loc.getWorld().playSound(loc, Sound.EXPLODE, 100, 1);
                    // The lever marker is removed after the explosion.
                    loc.getWorld().getBlockAt(loc).setType(Material.AIR);
                });
            }).start();
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e){
        // Slot 8 gets the selector and slot 1 the chosen kit's item; a player with no kit has the
        // selector opened by getPlayerKit instead.
        e.getPlayer().getInventory().setItem(8, KitManager.getInstance().getSelector());
        Kit kit = KitManager.getInstance().getPlayerKit(e.getPlayer());
        if (kit != null) {
            e.getPlayer().getInventory().setItem(1, kit.getItem());
        }
        // 20*7 = 140 ticks, which is about 7 seconds at 20 ticks per second. After that the
        // selector is removed again, on the main thread.
        Bukkit.getScheduler().runTaskLater(mainClass.instance, () -> e.getPlayer().getInventory().setItem(8, new ItemStack(Material.AIR)), 20*7);
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e){
        if(e.getBlockPlaced().getType() == Material.STONE_BUTTON){
            // put returns the player's previous button location, and that block is cleared, so
            // each player has at most one button placed.
            Location loc = map.put(e.getPlayer(), e.getBlockPlaced().getLocation());
            if(loc != null){
                loc.getWorld().getBlockAt(loc).setType(Material.AIR);
            }
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e){
        // Every chat message opens the kit selector. Chat comes in off the main thread, so it opens
        // there.
        Bukkit.getScheduler().runTask(mainClass.instance, () -> KitManager.getInstance().showKits(e.getPlayer()));
    }
}
