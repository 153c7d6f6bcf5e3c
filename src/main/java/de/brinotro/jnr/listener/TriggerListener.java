/*
 * Turns registered buttons, pressure plates, armor stands and other entities into triggers that
 * hand the clicking player to the game manager. Players can also register or unregister a trigger
 * by clicking it while in a one-shot setup mode. Block triggers are stored as location strings
 * built by locToString, and entity triggers as UUID strings, in sets held by the shared
 * JumpAndRunData, which is saved after each change. Each interaction handler checks add mode
 * first, then remove mode, then normal use, and clears the mode after one attempt. Break, death
 * and quit handlers keep stored data and modes in step, and registered villagers can be shielded
 * from damage.
 */
package de.brinotro.jnr.listener;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.config.JumpAndRunData;
import de.brinotro.jnr.util.Debugger;
import de.brinotro.util.exception.ExceptionUtil;
import de.brinotro.util.material.MaterialType;
import de.brinotro.util.material.MaterialUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TriggerListener implements Listener {

    /**
     * Players whose next click on a button, plate or entity registers it as a trigger. The set is
     * public and static, so all listener instances and outside code share it. A player in both
     * this set and removeTrigger is treated as adding, since each handler checks this set first.
     */
    public static Set<UUID> addTrigger = new HashSet<>();
    /**
     * Players whose next click on a registered trigger unregisters it; an entry is cleared after
     * one attempt or when the player quits.
     */
    public static Set<UUID> removeTrigger = new HashSet<>();

    /**
     * UUID strings of players whose next use of an existing trigger is skipped: the handler
     * removes the entry instead of starting the game, so one entry covers one interaction. Nothing
     * in this class adds entries, and quitting does not clear them.
     */
    public static List<String> exceptFromPlates = new ArrayList<>();

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        String material = MaterialUtil.getMaterial(e.getClickedBlock());

        // Logged before the action and block checks, so every interact event, including left
        // clicks and air clicks, appears in the debug log.
        Debugger.log(e.getPlayer().getUniqueId(), "PlayerInteractEvent | " + e.getAction().name() + " | BlockType - " + material);

        try {
            // Only right clicks on a block go on; every other action ends here.
            if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
                return;

            final Block block = e.getClickedBlock();

            if (block == null)
                return;

            JumpAndRunData data = JumpAndRun.getInstance().getData();
            String permission = JumpAndRun.getInstance().getConfig().permissionTriggerUse;

            // The material name decides the trigger kind: any name containing _PRESSURE_PLATE or
            // _BUTTON qualifies, e.g. STONE_BUTTON or OAK_PRESSURE_PLATE, so all wood and stone
            // variants share one check.
            if (!material.contains("_PRESSURE_PLATE") && !material.contains("_BUTTON"))
                return;

            // type is only the %trigger% text in setup messages. The chosen set keeps plate and
            // button locations apart, so a location key only matches the set for its own block
            // kind.
            String type = material.contains("_PRESSURE_PLATE") ? "PLATE" : "BUTTON";
            Set<String> triggers = material.contains("_PRESSURE_PLATE")
                    ? data.trigger_plates
                    : data.trigger_buttons;

            if (addTrigger.contains(e.getPlayer().getUniqueId())) {
                Debugger.log(e.getPlayer().getUniqueId(), "PlayerInteractEvent | addTrigger - " + material);

                // Set.add returns false when the location key is already present, so a duplicate
                // registration reports already-set and ends add mode without saving.
                if (!triggers.add(locToString(block.getLocation()))) {
                    e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerAlreadySet.replace("%trigger%", type));
                    addTrigger.remove(e.getPlayer().getUniqueId());
                    return;
                }

                if (material.contains("_PRESSURE_PLATE"))
                    e.getPlayer().sendMessage("§cWARNING §7| §fAdding pressure plates could make your life bad!\nWe're about to fix this issue.");
                // Saved only after the set really changed, so stored data matches what the player
                // is told.
                data.save();

                e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerAdded.replace("%trigger%", type));
                addTrigger.remove(e.getPlayer().getUniqueId());
                return;
            }

            // Reached only when the player is not in add mode.
            if (removeTrigger.contains(e.getPlayer().getUniqueId())) {
                Debugger.log(e.getPlayer().getUniqueId(), "PlayerInteractEvent | removeTrigger - " + material);

                // Set.remove returns false when the clicked block was never registered. The player
                // still leaves remove mode, so another attempt needs the player to be put in
                // remove mode again.
                if (!triggers.remove(locToString(e.getClickedBlock().getLocation()))) {
                    e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerNotSet.replace("%trigger%", type));
                    removeTrigger.remove(e.getPlayer().getUniqueId());
                    return;
                }

                data.save();
                e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerRemoved.replace("%trigger%", type));
                removeTrigger.remove(e.getPlayer().getUniqueId());
                return;
            }

            // Normal use: a right click on an unregistered button or plate does nothing here.
            if (!triggers.contains(locToString(block.getLocation()))) {
                Debugger.log(e.getPlayer().getUniqueId(), "PlayerInteractEvent | trigger does not exist");
                return;
            }
            Debugger.log(e.getPlayer().getUniqueId(), "PlayerInteractEvent | trigger exist");
            // An exempt player passes once, with no permission check and no game start. Everyone
            // else needs the configured permission, unless its value is the literal default, which
            // lets every player through.
            if (!exceptFromPlates.contains(e.getPlayer().getUniqueId().toString())) {
                if (!permission.equals("default") && !e.getPlayer().hasPermission(permission)) {
                    sendMessage(e.getPlayer(), JumpAndRun.getInstance().getConfig().messageNoPermission);
                    return;
                }

                Debugger.log(e.getPlayer().getUniqueId(), "PlayerInteractEvent | hasPermission - true");

                // This block handler never cancels the event, so the button still reacts as usual
                // after the player is handed to the game manager.
                JumpAndRun.getInstance().getGameManager().add(e.getPlayer());
            } else {
                Debugger.log(e.getPlayer().getUniqueId(), "PlayerInteractEvent | exceptFromPlates - true");
                exceptFromPlates.remove(e.getPlayer().getUniqueId().toString());
            }
        } catch (Exception ex) {
            // Any runtime failure in the handler goes to the plugin's exception reporter instead
            // of propagating out of the event call.
            ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
        }
    }

    @EventHandler
    public void onInteractAtEntity(PlayerInteractAtEntityEvent e) {
        Debugger.log(e.getPlayer().getUniqueId(), "PlayerInteractAtEntityEvent | EntityType: " + e.getRightClicked().getType());
        // Only armor stands go on to the trigger logic; the debug log above still records every
        // entity right click.
        if (e.getRightClicked().getType() != EntityType.ARMOR_STAND) return;
        try {
            JumpAndRunData data = JumpAndRun.getInstance().getData();
            // Entity triggers check the command-use permission, while block triggers check the
            // trigger-use permission.
            String permission = JumpAndRun.getInstance().getConfig().permissionCommandUse;

            String type = "Entity: " + e.getRightClicked().getType().name();

            if (addTrigger.contains(e.getPlayer().getUniqueId())) {
                // Armor stands are keyed by their UUID string in their own set, so a stand stays a
                // trigger wherever it is moved, until it dies or is unregistered.
                if (!data.trigger_armorStands.add(e.getRightClicked().getUniqueId().toString())) {
                    e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerAlreadySet.replace("%trigger%", type));
                    addTrigger.remove(e.getPlayer().getUniqueId());
                    return;
                }

                data.save();

                e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerAdded.replace("%trigger%", type));
                addTrigger.remove(e.getPlayer().getUniqueId());
                // Cancelling keeps the click from acting on the stand once it is registered; the
                // already-set path above returns without cancelling.
                e.setCancelled(true);
                return;
            }

            if (removeTrigger.contains(e.getPlayer().getUniqueId())) {
                if (!data.trigger_armorStands.remove(e.getRightClicked().getUniqueId().toString())) {
                    e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerNotSet.replace("%trigger%", type));
                    removeTrigger.remove(e.getPlayer().getUniqueId());
                    return;
                }

                e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerRemoved.replace("%trigger%", type));

                data.save();
                removeTrigger.remove(e.getPlayer().getUniqueId());
                e.setCancelled(true);
                return;
            }

            if (!data.trigger_armorStands.contains(e.getRightClicked().getUniqueId().toString())) {
                return;
            }

            if (!exceptFromPlates.contains(e.getPlayer().getUniqueId().toString())) {
                // Cancelled before the permission check, so even a refused player doesn't act on
                // the stand. An exempt player's click is left uncancelled.
                e.setCancelled(true);
                if (!permission.equals("default") && !e.getPlayer().hasPermission(permission)) {
                    sendMessage(e.getPlayer(), JumpAndRun.getInstance().getConfig().messageNoPermission);
                    return;
                }

                JumpAndRun.getInstance().getGameManager().add(e.getPlayer());
            } else {
                exceptFromPlates.remove(e.getPlayer().getUniqueId().toString());
            }
        } catch (Exception ex) {
            ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
        }
    }

    @EventHandler
    public void onInteractEntity(PlayerInteractEntityEvent e) {
        // Same flow as the armor stand handler, but for any right-clicked entity, stored in
        // trigger_entities; there is no entity type filter here.
        Debugger.log(e.getPlayer().getUniqueId(), "PlayerInteractEntityEvent | EntityType: " + e.getRightClicked().getType());

        try {
            JumpAndRunData data = JumpAndRun.getInstance().getData();
            String permission = JumpAndRun.getInstance().getConfig().permissionCommandUse;

            String type = "Entity: " + e.getRightClicked().getType().name();

            if (addTrigger.contains(e.getPlayer().getUniqueId())) {
                if (!data.trigger_entities.add(e.getRightClicked().getUniqueId().toString())) {
                    e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerAlreadySet.replace("%trigger%", type));
                    addTrigger.remove(e.getPlayer().getUniqueId());
                    return;
                }

                data.save();

                e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerAdded.replace("%trigger%", type));
                addTrigger.remove(e.getPlayer().getUniqueId());
                e.setCancelled(true);
                return;
            }

            if (removeTrigger.contains(e.getPlayer().getUniqueId())) {
                if (!data.trigger_entities.remove(e.getRightClicked().getUniqueId().toString())) {
                    e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerNotSet.replace("%trigger%", type));
                    removeTrigger.remove(e.getPlayer().getUniqueId());
                    return;
                }

                e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerRemoved.replace("%trigger%", type));

                data.save();
                removeTrigger.remove(e.getPlayer().getUniqueId());
                e.setCancelled(true);
                return;
            }

            if (!data.trigger_entities.contains(e.getRightClicked().getUniqueId().toString())) {
                return;
            }

            if (!exceptFromPlates.contains(e.getPlayer().getUniqueId().toString())) {
                e.setCancelled(true);
                if (!permission.equals("default") && !e.getPlayer().hasPermission(permission)) {
                    sendMessage(e.getPlayer(), JumpAndRun.getInstance().getConfig().messageNoPermission);
                    return;
                }

                // The event stays cancelled on this path, so, for example, a villager trigger
                // starts the game instead of opening its trade window.
                JumpAndRun.getInstance().getGameManager().add(e.getPlayer());
            } else {
                exceptFromPlates.remove(e.getPlayer().getUniqueId().toString());
            }
        } catch (Exception ex) {
            ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        try {
            // Players are never stored as triggers, so their deaths are skipped.
            if (e.getEntity() instanceof Player)
                return;

            // Only the death of a registered entity or armor stand changes data; all other deaths
            // return before any save.
            if (!JumpAndRun.getInstance().getData().trigger_entities.contains(e.getEntity().getUniqueId().toString())
                    && !JumpAndRun.getInstance().getData().trigger_armorStands.contains(e.getEntity().getUniqueId().toString()))
                return;

            // Removing from both sets is harmless for the set that lacks the key, and one save
            // covers both.
            JumpAndRun.getInstance().getData().trigger_entities.remove(e.getEntity().getUniqueId().toString());
            JumpAndRun.getInstance().getData().trigger_armorStands.remove(e.getEntity().getUniqueId().toString());
            JumpAndRun.getInstance().getData().save();

            // The entity may have died without a player killing it
            Player killer = e.getEntity().getKiller();
            if (killer != null)
                killer.sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerRemoved.replace("%trigger%", e.getEntity().getType().name()));
            // Printed whether or not a killer was told, so deaths from falls or other causes are
            // still recorded.
            System.out.println("[JumpAndRuns] Trigger \"ENTITY " + e.getEntity().getType().name() + "\" is dead. Unregistering trigger..");
        } catch (Exception ex) {
            ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
        }
    }

    private String locToString(Location loc) {
        // Builds the block key from the world name and the location's double coordinates, e.g.
        // world _ 10.0 _ 64.0 _ -3.0 for a block. Adding, removing, lookup and break cleanup all
        // rely on this exact format, so changing it leaves already-saved keys unmatched.
        return loc.getWorld().getName() + " _ " + loc.getX() + " _ " + loc.getY() + " _ " + loc.getZ();
    }

    private void sendMessage(CommandSender sender, String message) {
        // A configured message of exactly none is suppressed. Only the no-permission messages pass
        // through here; setup messages are sent directly.
        if (message.equals("none"))
            return;

        sender.sendMessage(message);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        try {
            // Drops any pending setup mode, so a player who rejoins doesn't register or remove a
            // trigger with their first click.
            addTrigger.remove(e.getPlayer().getUniqueId());
            removeTrigger.remove(e.getPlayer().getUniqueId());
        } catch (Exception ex) {
            ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
        }
    }

    @EventHandler
    public void onbreak(BlockBreakEvent e) {
        // Classifies the block through MaterialUtil.getType instead of the name test in
        // onInteract. Only a block typed BUTTON or PRESSURE_PLATE there has its key removed.
        MaterialType mt = MaterialUtil.getType(e.getBlock().getType());

        // Breaking a registered button removes its location key, saves and tells the breaker. The
        // event is never cancelled, so the block still breaks.
        if (mt == MaterialType.BUTTON && JumpAndRun.getInstance().getData().trigger_buttons.contains(locToString(e.getBlock().getLocation()))) {
            JumpAndRun.getInstance().getData().trigger_buttons.remove(locToString(e.getBlock().getLocation()));
            JumpAndRun.getInstance().getData().save();
            e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerRemoved.replace("%trigger%", e.getBlock().getType().name()));
            return;
        }

        // Same cleanup for pressure plates, in their own set.
        if (mt == MaterialType.PRESSURE_PLATE && JumpAndRun.getInstance().getData().trigger_plates.contains(locToString(e.getBlock().getLocation()))) {
            JumpAndRun.getInstance().getData().trigger_plates.remove(locToString(e.getBlock().getLocation()));
            JumpAndRun.getInstance().getData().save();
            e.getPlayer().sendMessage(JumpAndRun.getInstance().getConfig().messageSetupTriggerRemoved.replace("%trigger%", e.getBlock().getType().name()));
            return;
        }
    }

    @EventHandler
    public void onDamageEntity(EntityDamageEvent e) {
        // Protection covers only villagers that are registered entity triggers, and only while
        // makeVillagerIndestructible is on. Armor stand triggers and other entity types can still
        // be damaged.
        if (!e.getEntityType().equals(EntityType.VILLAGER))
            return;

        if (!JumpAndRun.getInstance().getConfig().makeVillagerIndestructible)
            return;

        if (!JumpAndRun.getInstance().getData().trigger_entities.contains(e.getEntity().getUniqueId().toString()))
            return;

        // Cancelling blocks damage of every cause, not just player attacks.
        e.setCancelled(true);
    }
}
