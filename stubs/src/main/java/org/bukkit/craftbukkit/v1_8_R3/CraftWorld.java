/* Stand-in for the CraftBukkit 1.8.8 server (no Spigot server is served here): the host behind the Bukkit API. */
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** A flat world: below y 64 STONE, above AIR, unless a block was set; every change is printed. */
public class CraftWorld implements World {
	private final String name;
	private final Map<String, Object[]> blocks = new HashMap<>();
	public final List<CraftEntity> entities = new ArrayList<>();

	public CraftWorld(String name) {
		this.name = name;
	}

	@Override
	public String getName() { return name; }

	@Override
	public Block getBlockAt(int x, int y, int z) {
		return new CraftBlock(this, x, y, z);
	}

	@Override
	public List<Entity> getEntities() {
		List<Entity> all = new ArrayList<>(entities);
		for (Player p : Bukkit.getOnlinePlayers()) if (p.getLocation().getWorld() == this) all.add(p);
		return all;
	}

	Object[] state(int x, int y, int z) {
		Object[] s = blocks.get(x + " " + y + " " + z);
		return s != null ? s : new Object[] {y < 64 ? Material.STONE : Material.AIR, (byte) 0};
	}

	void set(int x, int y, int z, Material type, byte data) {
		Object[] old = state(x, y, z);
		if (old[0] == type && (byte) old[1] == data) return;
		blocks.put(x + " " + y + " " + z, new Object[] {type, data});
		System.out.println("block " + x + " " + y + " " + z + " " + type + (data != 0 ? ":" + data : ""));
	}
}
