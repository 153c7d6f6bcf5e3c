/* Stand-in for the Minecraft 1.8.8 server internals that the plugin reaches by reflection. */
package net.minecraft.server.v1_8_R3;

import org.bukkit.Location;

/** The server-side entity behind a Bukkit entity: 0.6 wide and 1.8 high, standing at its location. */
public class Entity {
	private final org.bukkit.entity.Entity bukkitEntity;

	public Entity(org.bukkit.entity.Entity bukkitEntity) {
		this.bukkitEntity = bukkitEntity;
	}

	public AxisAlignedBB getBoundingBox() {
		Location l = bukkitEntity.getLocation();
		return new AxisAlignedBB(l.getX() - 0.3, l.getY(), l.getZ() - 0.3, l.getX() + 0.3, l.getY() + 1.8, l.getZ() + 0.3);
	}
}
