package de.brinotro.jnr.util;

/**
 * This enum contains the possible results of the ground generation.
 */
public enum BlockGenerationResult {

	/** Ready to play */
	READY,
	
	/** Not enough space from that location to generate a ground */
	NOT_ENOUGH_SPACE,
	
	/** The next location is outside the WorldGuard regions on the whitelist */
	WGREGION_NOT_ON_WHITELIST,
	
	/** The next location is inside a WorldGuard region on the blacklist */
	WGREGION_ON_BLACKLIST;
	
}
