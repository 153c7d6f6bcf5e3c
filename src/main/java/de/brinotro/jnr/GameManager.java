/*
 * Keeps one Game per player, keyed by the player's UUID string, and is the entry point for
 * starting, ending and querying runs. Starting a run first ends any existing one. It then checks
 * the configured WorldGuard region and world whitelist or blacklist rules. After that it either
 * launches the player upward, when launch-on-air is enabled, or builds a new Game and stores it
 * only if block generation reports READY. Ending a run removes the map entry and resets that game,
 * and the map is exposed both as a public field and as a live values view.
 */
package de.brinotro.jnr;

import de.brinotro.jnr.game.Game;
import de.brinotro.jnr.listener.PushToSkyListener;
import de.brinotro.jnr.util.BlockGenerationResult;
import de.brinotro.jnr.util.ResetOptions;
import de.brinotro.util.exception.ExceptionUtil;
import de.brinotro.util.region.externals.worldguard.WorldGuard;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.util.Vector;

public class GameManager implements Listener {

	/**
	 * Maps player UUID strings to their running game; keys are unique, so a player has at most one
	 * entry.
	 */
	public HashMap<String, Game> games;
	HashMap<String, Integer> playersonLaunch = new HashMap<String, Integer>();
	public GameManager() {
		games = new HashMap<String, Game>();
	}

	/**
	 * Resets every stored game but leaves all of them in the map; an exception from one game ends
	 * the loop and is reported, so later games are not reset.
	 */
	public void resetAllBlocks() {
		try {
			for(Game game : games.values())
			{
				game.reset(null);
			}
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}

	
	
	
	public void add(Player p, Location startLocation) {
		try {
			// Ending any current run first means a player never holds two games, and a start that
			// is rejected below still leaves them with none.
			remove(p, null);
			// The region checks use the given start location, while the world checks below use the
			// player's current location.
			if(JumpAndRun.getInstance().getConfig().worldguardMode.equals("whitelist")) {
				if(!WorldGuard.getHook().isInRegion(startLocation, JumpAndRun.getInstance().getConfig().worldguardRegionWhitelist)) {
					sendMessage(p,JumpAndRun.getInstance().getConfig().messageWorldGuardRegionNotInWhitelist);
					return;
				}
			}else if(JumpAndRun.getInstance().getConfig().worldguardMode.equals("blacklist")) {
				if(WorldGuard.getHook().isInRegion(startLocation, JumpAndRun.getInstance().getConfig().worldguardRegionBlacklist)) {
					sendMessage(p, JumpAndRun.getInstance().getConfig().messageWorldGuardregionInBlackList);
					return;
				}
			}
			
			if(JumpAndRun.getInstance().getConfig().worldMode.equals("whitelist")) {
				if(!JumpAndRun.getInstance().getConfig().worldWhitelist.contains(p.getLocation().getWorld().getName())) {
					sendMessage(p,JumpAndRun.getInstance().getConfig().messageWorldNotInWhitelist);
					return;
				}
			}else if(JumpAndRun.getInstance().getConfig().worldMode.equals("blacklist")) {
				if(JumpAndRun.getInstance().getConfig().worldBlacklist.contains(p.getLocation().getWorld().getName())) {
					sendMessage(p,JumpAndRun.getInstance().getConfig().messageWorldInBlackList);
					return;
				}
			}
			
			// In launch mode no Game is created here; the player and their current location are
			// recorded in PushToSkyListener's shared set and map, and the method returns.
			if(JumpAndRun.getInstance().getConfig().shouldLaunchonAir)
			{
				int blocks = JumpAndRun.getInstance().getConfig().launchOnAirHeight;
	
				PushToSkyListener.playersOnAir.add(p.getUniqueId().toString());
				PushToSkyListener.startLocations.put(p.getUniqueId().toString(), p.getLocation());
				// Upward speed grows linearly with the height, e.g. 10 gives a y velocity of
				// 1.3.
				p.setVelocity(new Vector(0, 0.13 * blocks, 0));
				return;
			}
			// Flying players are refused; otherwise the Game's generation result decides whether
			// it is placed and stored or which message is sent.
			if (!p.isFlying()) {
				Game game = new Game(p);
				// Only a READY game gets its blocks placed and is stored; for any other result the
				// new Game is discarded.
				if (game.getResult() == BlockGenerationResult.READY) {
					game.setBlocks();
					games.put(p.getUniqueId().toString(), game);
				} else if (game.getResult() == BlockGenerationResult.NOT_ENOUGH_SPACE) {
					sendMessage(p,JumpAndRun.getInstance().getConfig().messageNotEnoughSpace);
				}else if(game.getResult() == BlockGenerationResult.WGREGION_NOT_ON_WHITELIST){
					sendMessage(p,JumpAndRun.getInstance().getConfig().messageWorldGuardRegionNotInWhitelist);
				}else if(game.getResult() == BlockGenerationResult.WGREGION_ON_BLACKLIST){
					sendMessage(p,JumpAndRun.getInstance().getConfig().messageWorldGuardregionInBlackList);
				}
			} else {
				sendMessage(p,JumpAndRun.getInstance().getConfig().messageFlyingNotAllowed);
			}
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	/**
	 * Starts a run from where the player is currently standing.
	 */
	public void add(Player p) {
		add(p, p.getLocation());
	}
	private void sendMessage(CommandSender sender, String message) {
		// A message configured as the literal text none is not sent at all.
		if(message.equals("none")){
			return;
		}
		sender.sendMessage(message);
	}
	/**
	 * Returns the removed game after resetting it with the given options, or null if the player
	 * had none or an exception was reported. The entry is removed before the reset, so a failing
	 * reset still leaves the player without a game.
	 */
	public Game remove(Player p, List<ResetOptions> resetOptions) {
		try {
			Game game = games.remove(p.getUniqueId().toString());
			if (game != null) {
				game.reset(resetOptions);
			}
			return game;
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
			return null;
		}
	}

	public Game getGame(Player p) {
		return games.get(p.getUniqueId().toString());
	}


	/**
	 * Asks each running game in turn whether it owns this block; reported exceptions count as
	 * false.
	 */
	public boolean isGameBlock(Block block) {
		try {
			Location loc = block.getLocation();
			for (Game g : games.values()) {
				if (g.isBlock(block, loc))
					return true;
			}
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
		return false;
	}
	
	/**
	 * Returns the map's live values view, so later adds and removes show up in it.
	 */
	public Collection<Game> getGames(){
		return games.values();
	}
	


}
