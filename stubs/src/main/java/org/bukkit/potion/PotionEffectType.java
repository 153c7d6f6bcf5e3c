/* Stand-in for the Bukkit/Spigot API (no Spigot server is served here): called members only. */
package org.bukkit.potion;

public class PotionEffectType {
	public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
	public static final PotionEffectType JUMP = new PotionEffectType("JUMP");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	public String getName() { return name; }

	public static PotionEffectType getByName(String name) {
		// Names Bukkit knows, such as SLOW, give null here.
		return name.equalsIgnoreCase("SPEED") ? SPEED : name.equalsIgnoreCase("JUMP") ? JUMP : null;
	}
}
