/*
 * Decides whether a player at a location counts as standing on the game's next block. With the
 * improved check turned off in the config, it compares block coordinates only. With it on, it
 * reads the player's bounding box through reflection to get its width and depth, centers a box of
 * that size on the location and tests horizontal overlap with the next block's unit square. Any
 * error in that path turns the config flag off and retries with the block comparison.
 */
package de.brinotro.jnr.util;

import de.brinotro.jnr.JumpAndRun;
import de.brinotro.jnr.game.Game;
import de.brinotro.util.exception.ExceptionUtil;

import java.lang.reflect.Field;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * This class provides a ground check method, which uses the bounding box
 * size of the player to check whether it stands on the next block.
 */
public class OnGroundCheck {

	/**
	 * True unless the box class has a field starting with "min", in which case the single-letter
	 * field names are read.
	 */
	private static boolean legacy = true;

	static {
		// Runs when the class loads and needs ActionBarHelper.packageName set beforehand,
		// otherwise the class lookup returns null.
		for (Field f : ActionBarHelper.getNMSClass("AxisAlignedBB").getDeclaredFields()) {
			if (f.getName().startsWith("min")) {
				legacy = false;
				break;
			}
		}
	}

	public static boolean isBlock(Player player, Location loc, Game game) {
		if (!JumpAndRun.getInstance().getConfig().improvedOnGroundCheck) {
			// The location must be in the next block's column and exactly one block above it, that
			// is, standing on its top.
			if (loc.getBlockX() == game.getNextLocation().getBlockX()
					&& loc.getBlockY() == game.getNextLocation().getBlockY() + 1
					&& loc.getBlockZ() == game.getNextLocation().getBlockZ()) {
				return true;
			} else
				return false;
		}

		try {
			Object playerAABB = getBoundingBox(player);
			double[] d = getAxisAlignedBBFields(playerAABB);
			double minX = d[0];
			double minZ = d[2];
			double maxX = d[3];
			double maxZ = d[5];

			// Only width and depth are kept and re-centered on loc, e.g. width 0.6 at x 10.2 gives
			// 9.9 to 10.5.
			double sizeX = maxX - minX;
			double sizeZ = maxZ - minZ;

			double minX_current = loc.getX() - (sizeX / 2);
			double maxX_current = loc.getX() + (sizeX / 2);
			double minZ_current = loc.getZ() - (sizeZ / 2);
			double maxZ_current = loc.getZ() + (sizeZ / 2);

			// Only check relative to the next location (the next block),
			// not the block underneath the player
			Location next = game.getNextLocation();
			// floor gives the block's lower corner, e.g. x 10.7 becomes 10 and the square spans 10
			// to 11.
			double minX_block = Math.floor(next.getX());
			double minZ_block = Math.floor(next.getZ());
			double maxX_block = minX_block + 1;
			double maxZ_block = minZ_block + 1;

			// y values are only compared by block height, x and z by overlap
			if (loc.getBlockY() == game.getNextLocation().getBlockY() + 1) {
				// Strict comparisons, so a box that only touches an edge does not count; 9.9 to
				// 10.5 overlaps 10 to 11 because 9.9 < 11 and 10.5 > 10.
				if (!(minX_current < maxX_block && 
					  maxX_current > minX_block)) return false;
				if ((minZ_current < maxZ_block && 
					 maxZ_current > minZ_block)) return true;
			}
			
			return false;
		} catch (Exception e) {
			ExceptionUtil.reportException(e, JumpAndRun.getInstance().getPlugin());
			System.out.println("[JnR] ImprovedGroundCheck is deactivated due to an error.");
			JumpAndRun.getInstance().getConfig().improvedOnGroundCheck = false;
			// The flag is now false, so this call takes the block comparison and cannot recurse
			// again.
			return isBlock(player, loc, game); // fallback to old method
		}
	}

	private static double[] getAxisAlignedBBFields(Object aabb) throws Exception {
		String[] fieldNames = null;
		if (legacy) {
			// The order must match what isBlock reads: indices 0, 2, 3 and 5 are used as minX,
			// minZ, maxX and maxZ.
			fieldNames = new String[] {"a", "b", "c", "d", "e", "f"};
		} else {
			fieldNames = new String[] {"minX", "minY", "minZ", "maxX", "maxY", "maxZ"};
		}
		
		return new double[] {
				getAxisAlignedBBField(aabb, fieldNames[0]),
				getAxisAlignedBBField(aabb, fieldNames[1]),
				getAxisAlignedBBField(aabb, fieldNames[2]),
				getAxisAlignedBBField(aabb, fieldNames[3]),
				getAxisAlignedBBField(aabb, fieldNames[4]),
				getAxisAlignedBBField(aabb, fieldNames[5]) };
	}
	
	private static double getAxisAlignedBBField(Object aabb, String fieldname) throws Exception {
		Field f = aabb.getClass().getDeclaredField(fieldname);
		// setAccessible permits reading non-public fields; the boxed Double is unboxed on return.
		f.setAccessible(true);
		return (Double) f.get(aabb);
	}

	/**
	 * Returns null after reporting if the handle or box cannot be reached; the field read that
	 * follows then throws, and isBlock's catch handles it.
	 */
	private static Object getBoundingBox(Player player) {
		try {
			Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
			return entityPlayer.getClass().getMethod("getBoundingBox").invoke(entityPlayer);
		} catch (Exception ex) {
			ExceptionUtil.reportException(ex, JumpAndRun.getInstance().getPlugin());
		}
		return null;
	}

}
