/* Stand-in for the CraftBukkit 1.8.8 server (no Spigot server is served here): the host behind the Bukkit API. */
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/** A view of one spot of a world. */
public class CraftBlock implements Block {
	private final CraftWorld world;
	private final int x, y, z;

	CraftBlock(CraftWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Material getType() { return (Material) world.state(x, y, z)[0]; }

	@Override
	public void setType(Material type) { world.set(x, y, z, type, (byte) 0); }

	@Override
	public byte getData() { return (byte) world.state(x, y, z)[1]; }

	@Override
	public void setData(byte data) { world.set(x, y, z, getType(), data); }

	@Override
	public int getX() { return x; }

	@Override
	public int getY() { return y; }

	@Override
	public int getZ() { return z; }

	@Override
	public World getWorld() { return world; }

	@Override
	public Location getLocation() { return new Location(world, x, y, z); }

	@Override
	public String toString() {
		return "block " + x + " " + y + " " + z + " " + getType() + (getData() != 0 ? ":" + getData() : "");
	}
}
