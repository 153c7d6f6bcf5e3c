/* Stand-in for the Minecraft 1.8.8 server internals that the plugin reaches by reflection. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.entity.Player;

public class EntityPlayer extends Entity {
	public PlayerConnection playerConnection;

	public EntityPlayer(Player player) {
		super(player);
		playerConnection = new PlayerConnection(player);
	}
}
