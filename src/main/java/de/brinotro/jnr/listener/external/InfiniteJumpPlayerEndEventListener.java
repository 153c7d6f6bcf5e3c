/*
 * Logs through Debugger, keyed by the player's UUID, each time the InfiniteJump plugin reports
 * that a player's infinite jump has ended.
 */
package de.brinotro.jnr.listener.external;

import de.brinotro.jnr.util.Debugger;

import fr.mrmicky.infinitejump.events.InfiniteJumpPlayerEndEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class InfiniteJumpPlayerEndEventListener implements Listener {

    @EventHandler
    public void onEnd(InfiniteJumpPlayerEndEvent e) {
        Debugger.log(e.getPlayer().getUniqueId(), "InfiniteJumpPlayerEndEvent");
    }

}
