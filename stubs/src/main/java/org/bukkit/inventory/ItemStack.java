/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffect;

/** An item of a type; a potion item carries its effects. */
public class ItemStack {
	private final Material type;
	private final List<PotionEffect> effects = new ArrayList<>();

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() { return type; }
	public List<PotionEffect> getEffects() { return effects; }
}
