/*
 * Mirrors the end listener for starts: each InfiniteJumpPlayerStartEvent is logged through
 * Debugger under the player's UUID.
 */
package de.brinotro.jnr.listener.external;

import de.brinotro.jnr.util.Debugger;

import fr.mrmicky.infinitejump.events.InfiniteJumpPlayerStartEvent;

import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class InfiniteJumpPlayerStartEventListener implements Listener {

    @EventHandler
    public void onStart(InfiniteJumpPlayerStartEvent e) {
        Debugger.log(e.getPlayer().getUniqueId(), "InfiniteJumpPlayerStartEvent");
    }

    private void sendMessage(CommandSender sender, String message) {
        // The literal "none" suppresses the message entirely, so nothing is sent; a null message
        // throws NullPointerException here rather than being skipped.
        if (message.equals("none")) {
            return;
        }

        sender.sendMessage(message);
    }

}
