/*
 * Runs one player's endless jump course by keeping two glass blocks of one random color around the
 * player: the block last reached and the next target. The constructor seeds both positions at the
 * block under the player and calls next(). next() counts the jump, clears the old block and tries
 * up to 50 random candidates for a free spot with clear headroom that passes the configured
 * WorldGuard rule, recording the outcome in result. Callers read getResult() and call setBlocks()
 * only on READY. reset() removes both blocks, optionally teleports the player back and adds the
 * run to the player's stats, while the world-touching methods report exceptions instead of
 * throwing.
 */
package de.brinotro.jnr.game;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.listener.TriggerListener;
import de.brinotro.jnr.util.ActionBarHelper;
import de.brinotro.jnr.util.BlockGenerationResult;
import de.brinotro.jnr.util.Debugger;
import de.brinotro.jnr.util.ResetOptions;
import de.brinotro.jnr.util.stats.PlayerStats;
import de.brinotro.jnr.util.stats.StatsManager;
import de.brinotro.util.exception.ExceptionUtil;
import de.brinotro.util.material.MaterialUtil;
import de.brinotro.util.region.externals.worldguard.WorldGuard;

import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Game {
	
	/**
	 * Where reset() teleports the player back to; it is the constructor's argument, not the spot
	 * the first glass is placed at.
	 */
	Location startLocation;
	Location previousLocation;
	Location nextLocation;
	private long startTime;
	PlayerStats stats;
	/**
	 * Stained-glass data value in 0..15, fixed for the whole game; block checks compare it so
	 * glass of other colors nearby is ignored and left alone.
	 */
	byte color;
	BlockGenerationResult result;
	Player p;
	/**
	 * Counts calls to next(), including the constructor's own call, so a fresh game already scores
	 * 1; reset() writes this value into the stats.
	 */
	int jumpNumber = 0;
	
	public Game(Player player, Location loc) {
		try {
			this.p = player;
			this.startLocation = loc;
			// One block below the player's feet, so setBlocks() puts the first glass under them;
			// next starts equal to previous so that next() shifts this spot into previousLocation.
			this.previousLocation = player.getLocation().clone().add(0,-1,0);
			this.nextLocation = this.previousLocation;
			this.color = (byte) new Random().nextInt(16);
			this.stats = StatsManager.getPlayerStats(player);
			this.startTime = System.currentTimeMillis();
			// Runs before any caller can read result, so a new Game already holds either a target
			// or a failure reason.
			next();
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	
	public Game(Player player) {
		this(player,player.getLocation());
	}
	
	public void setBlocks() 
	{
		try {
			Block b = this.previousLocation.getBlock();
			String m = MaterialUtil.getMaterial(b);
			Debugger.log(this.p.getUniqueId(), "Material #1: " + m + "("+b.getLocation().getBlockX()+", "+b.getLocation().getBlockY()+", "+b.getLocation().getBlockZ()+")");
			// Only air, including cave air matched by name, is replaced, so placing glass never
			// overwrites terrain; a solid spot is only logged.
			if(m.equals("AIR")
					|| (m.contains("CAVE") && m.contains("AIR"))
				)
			{
				Debugger.log(this.p.getUniqueId(), "setType #1");
				b.setType(Material.STAINED_GLASS);
				b.setData(this.color);
			}
			else
			{
				Debugger.log(this.p.getUniqueId(), "!setType #1");
			}
			
			// Callers reach this only after a READY result; with a null nextLocation the lookup
			// throws and the exception is reported.
			b = this.nextLocation.getBlock();
			m = MaterialUtil.getMaterial(b);
			Debugger.log(this.p.getUniqueId(), "Material #2: " + m + "("+b.getLocation().getBlockX()+", "+b.getLocation().getBlockY()+", "+b.getLocation().getBlockZ()+")");
			if(m.equals("AIR")
				|| (m.contains("CAVE") && m.contains("AIR"))
			)
			{
				Debugger.log(this.p.getUniqueId(), "setType #2");
				b.setType(Material.STAINED_GLASS);
				b.setData(this.color);
			}
			else
			{
				Debugger.log(this.p.getUniqueId(), "!setType #2");
			}
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	
	public boolean isBlock(Block b,Location loc)
	{
		try {
			// A block of the wrong type or color is rejected before any coordinates are compared.
			if(b.getType() != Material.STAINED_GLASS || b.getData() != this.color)
			{
				return false;
			}
			else
			{
				// players next to the parkour may stand on similar glass, so we check that the block is one of this game's two blocks
				if(loc.getBlockX() == this.previousLocation.getBlockX()
					&& loc.getBlockY() == this.previousLocation.getBlockY()
					&& loc.getBlockZ() == this.previousLocation.getBlockZ())
				{
					return true;
				}
				else if(loc.getBlockX() == this.nextLocation.getBlockX()
						&& loc.getBlockY() == this.nextLocation.getBlockY()
						&& loc.getBlockZ() == this.nextLocation.getBlockZ())
				{
					return true;
				}
			}
			// The block has the right color but sits at neither position; if nextLocation is null
			// and the block is not the previous one, the comparison throws and the catch also
			// answers false.
			return false;
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
			return false;
		}
		
	}
	
	public void next() 
	{
		try {
			// Counted before the search, so the score includes this jump even if no next block is
			// found.
			this.jumpNumber++;
			ActionBarHelper.update(this);
			
			if(previousLocation != null)
			{
				Block b = this.previousLocation.getBlock();
				
				// Only glass of this game's color is turned into air; anything else at that spot
				// stays in place.
				if(b.getType() == Material.STAINED_GLASS && b.getData() == this.color)
				{
					b.setType(Material.AIR);
				}
			}
	
			// Default outcome if all 50 attempts fail; a region rejection below overwrites it and
			// clearance failures never reset it, so the reported reason is the last region
			// rejection if one happened.
			this.result = BlockGenerationResult.NOT_ENOUGH_SPACE;
			
			// The old target becomes the block just reached, and the new target must be reachable
			// from it.
			this.previousLocation = nextLocation;
			this.nextLocation = null;
			
			int generatedTimes = 0;
			
			while(generatedTimes < 50 && this.nextLocation == null)
			{
				generatedTimes++; // give up after 50 attempts
				
				Location test = generateLocation();
				
				// Candidates more than 4 blocks away (squared distance 16) are dropped.
				if(test.distanceSquared(previousLocation) > 16) continue;
				
				// checking if block is empty
				String m = MaterialUtil.getMaterial(test.getBlock());
				Debugger.log(this.p.getUniqueId(), "next() test.getBlock() - " + m);
				if(! (m.equals("AIR")
						|| (m.contains("CAVE") && m.contains("AIR")))
					)
				{
					continue;
				}
				
				// The box spans both blocks horizontally and runs from one above the block just
				// reached to three above the target; e.g. previous (0,64,0) and test (3,65,2) give
				// x 0..3, y 65..68, z 0..2.
				int x1 = Math.min(test.getBlockX(), previousLocation.getBlockX());
				int y1 = previousLocation.getBlockY()+1;
				int z1 = Math.min(test.getBlockZ(), previousLocation.getBlockZ());
				int x2 = Math.max(test.getBlockX(), previousLocation.getBlockX());
				int y2 = test.getBlockY()+3;
				int z2 = Math.max(test.getBlockZ(), previousLocation.getBlockZ());
	
				boolean continueOuter = false;
	
				clearance:
					for(int x = x1; x <= x2; x++)
					{
						for(int y = y1; y <= y2; y++)
						{
							for(int z = z1; z <= z2; z++)
							{
								// for calculating the blocks between both jumps we are using
								// an rectangle instead of a square.
								// because we're not interested in the blocks on the two opposite corners, we skip them.
								if(x1 == x2 || z1 == z2 || !((x == test.getBlockX() && z == previousLocation.getBlockZ()) || (x == previousLocation.getBlockX() && z == test.getBlockZ())))
								{
									Location loc = new Location(test.getWorld(), x,y,z);
									m = MaterialUtil.getMaterial(loc.getBlock());
									if(! (m.equals("AIR")
											|| (m.contains("CAVE") && m.contains("AIR")))
										)
									{
										continueOuter = true;
										// were skipping this iteration
										break clearance;
									}
									Debugger.log(this.p.getUniqueId(), "next() loc.getBlock() - " + m);
								}
							}
						}
					}
	
				if(continueOuter) continue;
				
				// A candidate that fails the region rule only records the reason; nextLocation
				// stays null so the loop tries again.
				if(JumpAndRun.getInstance().getConfig().worldguardMode.equals("whitelist"))
				{
					if(WorldGuard.getHook().isInRegion(test,JumpAndRun.getInstance().getConfig().worldguardRegionWhitelist))
					{
						this.nextLocation = test;
						this.result = BlockGenerationResult.READY;
					}
					else
					{
						this.result = BlockGenerationResult.WGREGION_NOT_ON_WHITELIST;
					}
				}
				else if(JumpAndRun.getInstance().getConfig().worldguardMode.equals("blacklist"))
				{
					if(! WorldGuard.getHook().isInRegion(test,JumpAndRun.getInstance().getConfig().worldguardRegionBlacklist))
					{
						this.nextLocation = test;
						this.result = BlockGenerationResult.READY;
					}
					else
					{
						this.result = BlockGenerationResult.WGREGION_ON_BLACKLIST;
					}
				}
				else
				{
					// Any other mode value means no region check.
					this.nextLocation = test;
					this.result = BlockGenerationResult.READY;
				}
			}
			Debugger.log(this.p.getUniqueId(), "\n");
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	
	public BlockGenerationResult getResult()
	{
		return this.result;
	}
	
	public Location getNextLocation()
	{
		return this.nextLocation;
	}
	
	public Location getPreviousLocation()
	{
		return this.previousLocation;
	}

	public Location generateLocation()
	{
		try {
			Random r = new Random();
			boolean up = r.nextBoolean(); // the next block is either on the same level or one block higher
			
			// The horizontal distance is 2.8 or 3.8 blocks in a random direction; e.g. 3.8 at 90
			// degrees gives sin 3.8 and cos about 0, so the candidate lies 3.8 blocks along +x.
			double distance = 2.8+r.nextInt(2);
			int degree = r.nextInt(360);
			double radians = Math.toRadians(degree);
			double cos = distance * Math.cos(radians);
			double sin = distance * Math.sin(radians);
	
			// Offsets are added to the exact previous location, so the candidate is usually not
			// block-aligned; block checks use the block that contains it.
			return this.previousLocation.clone().add(sin, up ? 1 : 0, cos);
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
			return null;
		}
	}
	
	public void reset(List<ResetOptions> resetOptions)
	{
		// Added before the try, so the entry is made even if clearing the blocks or saving the
		// stats fails.
		TriggerListener.exceptFromPlates.add(this.p.getUniqueId().toString());
		
		try {
			Block b = this.previousLocation.getBlock();
			if(b.getType() == Material.STAINED_GLASS && b.getData() == this.color)
			{
				b.setType(Material.AIR);
			}
			
			// no next block exists when generating it failed
			if(this.nextLocation != null)
			{
				b = this.nextLocation.getBlock();
				if(b.getType() == Material.STAINED_GLASS && b.getData() == this.color)
				{
					b.setType(Material.AIR);
				}
			}
			
			// A null list means the default behaviour, which includes the teleport to
			// startLocation.
			if(resetOptions == null || ! resetOptions.contains(ResetOptions.WITHOUT_TELEPORT))
			{
				this.p.teleport(this.startLocation);
			}
			PlayerStats ps = StatsManager.getPlayerStats(this.p);
			
			ps.setLastGameTime(this.startTime);
			ps.setLastGameDuration(System.currentTimeMillis() - this.startTime);
			
			// Strictly greater, so matching the best score keeps the older highscore's time and
			// duration.
			if (ps.getHighscoreBlocks() < this.jumpNumber) {
	            ps.setHighscoreBlocks(this.jumpNumber);
	            ps.setHighscoreTime(this.startTime);
	            ps.setHighscoreDuration(System.currentTimeMillis() - this.startTime);
	        }
			
			// Totals add this run's jumpNumber, which includes the constructor's call, so a run
			// without a landed jump still adds 1.
			ps.setTotalBlocks(ps.getTotalBlocks() + this.jumpNumber);
	        ps.setTotalGames(ps.getTotalGames() + 1);
	        ps.setLastGameBlocks(this.jumpNumber);
			ps.saveStats();
			
		} catch(Exception ex)
		{
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
	}
	
	public Player getPlayer()
	{
		return this.p;
	}
	
	public int getScore()
	{
		return this.jumpNumber;
	}
}
