/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;

/** An item; a potion item carries its effects. */
public class ItemStack {
	private final List<PotionEffect> effects = new ArrayList<>();
	private final ItemMeta meta = new ItemMeta() {};

	public List<PotionEffect> getEffects() { return effects; }
	public ItemMeta getItemMeta() { return meta; }
}
