package de.brinotro.jnr.util;

/**
 * Only WITHOUT_TELEPORT is defined, and it resets a game without teleporting the player.
 */
public enum ResetOptions {
	
	/** Reset without teleporting the player. */
	WITHOUT_TELEPORT;

}
