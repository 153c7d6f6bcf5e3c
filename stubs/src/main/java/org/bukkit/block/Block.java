/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
	Material getType();
	void setType(Material type);
	byte getData();
	void setData(byte data);
	int getX();
	int getY();
	int getZ();
	World getWorld();
	Location getLocation();
}
