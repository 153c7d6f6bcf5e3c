/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit;

/** The block names the stand-in world and its console use (legacy 1.8 stained glass, newer plate names) and the potion item. */
public enum Material {
	AIR, STONE, DIRT, GLASS, STAINED_GLASS, STONE_BUTTON, WOOD_BUTTON, STONE_PRESSURE_PLATE, WOOD_PRESSURE_PLATE, POTION
}
