/* Stand-in for the InfiniteJump plugin (not served here): its events, fired from the console. */
package fr.mrmicky.infinitejump.events;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class InfiniteJumpPlayerEndEvent extends PlayerEvent {
	public InfiniteJumpPlayerEndEvent(Player player) {
		super(player);
	}
}
