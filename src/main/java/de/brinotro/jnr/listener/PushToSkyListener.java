/*
 * Starts a game for a player who was pushed into the air. While the player's UUID string is in
 * playersOnAir, their first downward move builds a Game with the stored start location. On READY
 * the game is registered and its first blocks are placed, and the player's next fall damage is
 * cancelled unless they touch stained glass first. On failure the player is dropped from the
 * pending set and told why, and quitting clears every entry.
 */
package de.brinotro.jnr.listener;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.game.Game;
import de.brinotro.jnr.util.BlockGenerationResult;
import de.brinotro.util.exception.ExceptionUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PushToSkyListener implements Listener {
	
	/**
	 * Players whose game should start on their next downward move, keyed by UUID string.
	 */
	public static Set<String> playersOnAir = new HashSet<String>();
	
	/**
	 * Location for each pending player, passed to the Game as the place reset() teleports back to.
	 */
	public static HashMap<String, Location> startLocations = new HashMap<String, Location>();
	
	/**
	 * Players whose next fall damage is cancelled; it belongs to the listener instance, unlike the
	 * two static collections.
	 */
	private Set<String> ignoreFallDamage = new HashSet<String>();

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		try {
		
			// the game starts once the pushed player begins to fall
			if (playersOnAir.contains(e.getPlayer().getUniqueId().toString())) {
				// Only a falling move starts the game, so the rise after the push is ignored.
				if (e.getFrom().getY() > e.getTo().getY()) {
					// The Game takes its first block from the player's current position, one below
					// the falling player, not from the stored location.
					Game game = new Game(e.getPlayer(),startLocations.get(e.getPlayer().getUniqueId().toString()));
					if(game.getResult() == BlockGenerationResult.READY)
					{
						playersOnAir.remove(e.getPlayer().getUniqueId().toString());
						startLocations.remove(e.getPlayer().getUniqueId().toString());
						// A flying player gets the message and the game is never registered or
						// placed, though the pending entries are already removed.
						if (e.getPlayer().isFlying()) {
				        	sendMessage(e.getPlayer(),JumpAndRun.getInstance().getConfig().messageFlyingNotAllowed);
				        	return;
	                    }
						ignoreFallDamage.add(e.getPlayer().getUniqueId().toString());
						// Resetting fall distance together with the damage cancel keeps the drop
						// onto the first glass harmless.
						e.getPlayer().setFallDistance(0.0f);
					   	JumpAndRun.getInstance().getGameManager().games.put(e.getPlayer().getUniqueId().toString(), game);
						game.setBlocks();
					} else {
						playersOnAir.remove(e.getPlayer().getUniqueId().toString());
						// Removed directly and through the manager; in this path the stored start
						// location is kept.
						JumpAndRun.getInstance().getGameManager().games.remove(e.getPlayer().getUniqueId().toString());
						JumpAndRun.getInstance().getGameManager().remove(e.getPlayer(), null);
						
				        if(game.getResult() == BlockGenerationResult.NOT_ENOUGH_SPACE)
				        {
	                        sendMessage(e.getPlayer(),JumpAndRun.getInstance().getConfig().messageNotEnoughSpace);
				        }
				        else if(game.getResult() == BlockGenerationResult.WGREGION_NOT_ON_WHITELIST)
				        {
				            sendMessage(e.getPlayer(),JumpAndRun.getInstance().getConfig().messageWorldGuardRegionNotInWhitelist);
				        }
				        else if(game.getResult() == BlockGenerationResult.WGREGION_ON_BLACKLIST)
				        {
				        	sendMessage(e.getPlayer(),JumpAndRun.getInstance().getConfig().messageWorldGuardregionInBlackList);
				        }
					}
				}
			}

			if(ignoreFallDamage.contains(e.getPlayer().getUniqueId().toString()))
			{
				// Standing above any stained glass, of any color, ends the fall protection, so
				// later falls hurt again.
				if(e.getTo().clone().add(0,-1,0).getBlock() != null && e.getTo().clone().add(0,-1,0).getBlock().getType() == Material.STAINED_GLASS)
				{
					ignoreFallDamage.remove(e.getPlayer().getUniqueId().toString());
				}
			}
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}

	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		try {
		
			if(e.getCause()==EntityDamageEvent.DamageCause.FALL)
			{
				if(e.getEntity() instanceof Player)
				{
					if(ignoreFallDamage.contains(e.getEntity().getUniqueId().toString()))
					{
						// The protection covers one fall damage event and is then removed.
						e.setCancelled(true);
						ignoreFallDamage.remove(e.getEntity().getUniqueId().toString());
					}
				}
			}
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		try {
		
			// Clears every per-player entry so none are left behind for a player who leaves.
			ignoreFallDamage.remove(e.getPlayer().getUniqueId().toString());
			playersOnAir.remove(e.getPlayer().getUniqueId().toString());
			startLocations.remove(e.getPlayer().getUniqueId().toString());
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	
	private void sendMessage(CommandSender sender,String message)
	{
		if(message.equals("none")) return;
		sender.sendMessage(message);
	}
	
}
