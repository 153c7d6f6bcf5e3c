/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.potion;

import java.util.Collection;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Potion {
	private final Collection<PotionEffect> effects;

	private Potion(Collection<PotionEffect> effects) {
		this.effects = effects;
	}

	/** As on the real server, an item that is no potion is refused. */
	public static Potion fromItemStack(ItemStack item) {
		if (item.getType() != Material.POTION) throw new IllegalArgumentException("item is not a potion");
		// With no effects this gives null, unlike Bukkit.
		return item.getEffects().isEmpty() ? null : new Potion(item.getEffects());
	}

	public Collection<PotionEffect> getEffects() { return effects; }
}
