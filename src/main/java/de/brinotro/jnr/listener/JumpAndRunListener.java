/*
 * Ends or advances a player's running game from Bukkit events. Each move is checked against the
 * game's two blocks, and landing on one triggers the next jump. Quitting, changing world, starting
 * to fly or any teleport removes the game through the game manager, and breaking a game block is
 * cancelled. Config messages are sent only when removal returned a game, and a message set to
 * "none" is suppressed.
 */
package de.brinotro.jnr.listener;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.game.Game;
import de.brinotro.jnr.util.BlockGenerationResult;
import de.brinotro.jnr.util.Debugger;
import de.brinotro.jnr.util.OnGroundCheck;
import de.brinotro.jnr.util.ResetOptions;
import de.brinotro.jnr.util.Sound;
import de.brinotro.util.exception.ExceptionUtil;

import java.util.Arrays;

import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;

public class JumpAndRunListener implements Listener 
{
	/**
	 * 25, the square of 5 blocks, so it compares directly with distanceSquared without taking a
	 * square root.
	 */
	public static final double MAX_DISTANCE = Math.pow(5,2);
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) 
	{
		try {
			// A null option list, so removal uses its default reset behaviour.
			JumpAndRun.getInstance().getGameManager().remove(e.getPlayer(), null);
			Debugger.removePlayer(e.getPlayer().getUniqueId());
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) 
	{
		try {
		
			Game game = JumpAndRun.getInstance().getGameManager().getGame(e.getPlayer());
			
			if(game == null) return;
			else
			{
				
				// Distance to the nearer of the two blocks; only previousLocation is used when no
				// next block was generated.
				double distance = game.getNextLocation() != null 
						? Math.min(
								game.getPreviousLocation().distanceSquared(e.getTo()), 
								game.getNextLocation().distanceSquared(e.getTo())
								)
						: game.getPreviousLocation().distanceSquared(e.getTo());
				
				// E.g. standing 4 blocks from the nearer block gives 16 and the game continues,
				// while 5 blocks gives 25 and ends it.
				if(distance >= MAX_DISTANCE)
				{
					JumpAndRun.getInstance().getGameManager().remove(e.getPlayer(),null);
                    Sound.ITEM_BREAK.play(e.getPlayer());
					return;
				}
			}
			
			// Landing detection is delegated; a true result means the player reached a block of
			// this game.
			if(OnGroundCheck.isBlock(e.getPlayer(),e.getTo(),game))
			{
	            // next() shifts the target and searches for a new one; its result decides whether
	            // glass is placed or the game ends.
	            game.next();
	            Sound.ITEM_PICKUP.play(e.getPlayer());

			    if(game.getResult() == BlockGenerationResult.READY)
			    {
			        game.setBlocks();
			    }
			    else
			    {
			        // The game is removed first and the matching reason is sent afterwards; READY
			        // cannot reach here, and any other value sends nothing.
			        JumpAndRun.getInstance().getGameManager().remove(e.getPlayer(),null);
			        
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
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	
	
	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		try {
		    // Stops players from breaking the course's blocks while a game uses them.
		    if(JumpAndRun.getInstance().getGameManager().isGameBlock(e.getBlock()))
		    {
		        e.setCancelled(true);
		    }
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	
	private void sendMessage(CommandSender sender,String message)
	{
		// A message configured as exactly "none" disables it.
		if(message.equals("none")) return;
		sender.sendMessage(message);
	}
	
	@EventHandler
    public void onWorldChange(PlayerChangedWorldEvent e)
    {
        // The player is already in the new world, so the game ends without teleporting them back.
        Game game = JumpAndRun.getInstance().getGameManager().remove(e.getPlayer(),Arrays.asList(ResetOptions.WITHOUT_TELEPORT));
        
        if(game != null)
        {
        	// A world change reports the cancelled message, not a teleport message.
        	sendMessage(e.getPlayer(),JumpAndRun.getInstance().getConfig().messageCancelled);
        }
    }
	
	@EventHandler
    public void onFly(PlayerToggleFlightEvent e)
    {
        // Only turning flight on ends a game; turning it off is ignored.
        if(! e.isFlying()) return;
        Game game = JumpAndRun.getInstance().getGameManager().remove(e.getPlayer(),null);
        
        if(game != null)
        {
        	sendMessage(e.getPlayer(),JumpAndRun.getInstance().getConfig().messageFlyingNotAllowed);
        }
    }
	
	// any teleport ends the running game
    @EventHandler
    public void onTeleport(PlayerTeleportEvent e)
    {
        // The message is sent only when the player actually had a game that was removed.
        Game game = JumpAndRun.getInstance().getGameManager().remove(e.getPlayer(),null);
        
        if(game != null)
        {
        	sendMessage(e.getPlayer(),JumpAndRun.getInstance().getConfig().messageTeleportNotAllowed);
        }
    }
	

}
