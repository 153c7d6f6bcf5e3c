/* Stand-in for the InfiniteJump plugin (not served here): its events, fired from the console. */
package fr.mrmicky.infinitejump.events;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class InfiniteJumpPlayerStartEvent extends PlayerEvent {
	public InfiniteJumpPlayerStartEvent(Player player) {
		super(player);
	}
}
