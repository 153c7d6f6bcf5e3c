/*
 * Finds a block's material name, preferring the server's own block registry and falling back to
 * the Bukkit Material name. The registry is reached by reflection, with class names built from the
 * versioned package segment in packageName. That segment is filled by loadPackageName, so it must
 * run before getNMSClass, getCBClass or getMaterial.
 */
package de.brinotro.util.material;

import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Provides access to a custom material system.
 */
public class MaterialUtil {

	public static String packageName;
	
	public static void loadPackageName() {
		if(packageName == null) {
			// Keeps only the part after the craftbukkit prefix, which is the versioned segment
			// used in the reflective class names.
			packageName = Bukkit.getServer().getClass().getPackage().getName().substring("org.bukkit.craftbukkit.".length());
		}
	}
	
	/**
	 * Gets the type of the supplied material.
	 * @param mat the material to check
	 * @return the type of the material or MaterialType.UNKNOWN if it can't be identified on this version
	 */
	public static MaterialType getType(Material mat) {
		// Constants are tried in declaration order and the first match wins, so PRESSURE_PLATE is
		// checked before BUTTON and AIR.
		for(MaterialType type : MaterialType.values()) {
			if(type.isType(mat))
				return type;
		}
		return MaterialType.UNKNOWN;
	}
	
	public static Class<?> getNMSClass(String nmsClassString) {
		try {
			return Class.forName("net.minecraft.server."+packageName+"."+nmsClassString);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static Class<?> getCBClass(String cbClassString) {
		try {
			return Class.forName("org.bukkit.craftbukkit."+packageName+"."+cbClassString);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getMaterial(Block block) {
		if(block == null) return "N/A";

		try {
			// If IRegistry cannot be found, getNMSClass returns null and this call throws
			// NullPointerException, which the outer handler turns into the legacy lookup.
			Field iregistry = getNMSClass("IRegistry").getDeclaredField("BLOCK");
			try {
				Object blockposition = createBlockPosition(block.getX(),block.getY(),block.getZ());
				Object craftWorld = block.getWorld().getClass().getDeclaredMethod("getHandle").invoke(block.getWorld());
				Object iblockdata = getNMSClass("WorldServer").getMethod("getType", getNMSClass("BlockPosition")).invoke(craftWorld, blockposition);
				Object nmsBlock = iblockdata.getClass().getDeclaredMethod("getBlock").invoke(iblockdata);
				// BLOCK is read as a static field, hence the null instance.
				Object blockRegistry = iregistry.get(null);
				Object minecraftKey = blockRegistry.getClass().getDeclaredMethod("getKey", Object.class).invoke(blockRegistry, nmsBlock);
				String material = (String) minecraftKey.getClass().getDeclaredMethod("getKey").invoke(minecraftKey);
				return material.toUpperCase();
			} catch(Exception e) {
				e.printStackTrace();
			}

		} catch (NoSuchFieldException | SecurityException | NullPointerException e) {
			// Older servers have no IRegistry class at all (getNMSClass gives null), or no BLOCK field
			return getLegacyMaterial(block);
		}

		// Reached after any failure in the reflective chain, which has already printed its stack
		// trace.
		return getLegacyMaterial(block);
	}
	
	private static Object createBlockPosition(int x, int y, int z) throws Exception {
		return getNMSClass("BlockPosition").getConstructor(int.class, int.class, int.class).newInstance(x,y,z);
	}
	
	@SuppressWarnings("deprecation")
	public static String getLegacyMaterial(Block block) {
		return block.getType().toString();
	}
	
}
