/*
 * Pairs each player's last cancelled flight toggle with their last velocity change, keyed by UUID
 * string; either event stores a timestamp and then calls check. When both stamps exist and lie
 * under a second apart, both are cleared so the pair cannot match again.
 */
package de.brinotro.jnr.listener;

import java.util.HashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerVelocityEvent;

/**
 * Records when players toggle flight and receive velocity
 * to detect double jumps.
 */
public class DoubleJumpListener implements Listener {

    /**
     * Values are System.currentTimeMillis stamps; check reads an absent key as 0.
     */
    HashMap<String, Long> lastToggleFlight = new HashMap<>();
    HashMap<String, Long> lastVelocity = new HashMap<>();

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDoubleJump(PlayerToggleFlightEvent e){

        // MONITOR priority sees the final cancel state, so only toggles already cancelled by
        // another handler are recorded.
        if(!e.isCancelled()) return;

        lastToggleFlight.put(e.getPlayer().getUniqueId().toString(), System.currentTimeMillis());
        check(e.getPlayer());

    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onVelocityChange(PlayerVelocityEvent e){

        lastVelocity.put(e.getPlayer().getUniqueId().toString(), System.currentTimeMillis());
        check(e.getPlayer());

    }

    public void check(Player p){

        long flight = lastToggleFlight.getOrDefault(p.getUniqueId().toString(), 0L);
        long velocity = lastVelocity.getOrDefault(p.getUniqueId().toString(), 0L);

        if(flight == 0 || velocity == 0) return;

        // This is the absolute gap: flight 5000 and velocity 4400 give 600, which is under 1000
        // ms, so both stamps are removed.
        long dif = flight - velocity;
        if(dif < 0) dif *= -1;
        if(dif < 1000){

            lastToggleFlight.remove(p.getUniqueId().toString());
            lastVelocity.remove(p.getUniqueId().toString());

        }

    }

    private void sendMessage(CommandSender sender, String message) {

        if(message.equals("none"))
            return;

        sender.sendMessage(message);

    }

}
