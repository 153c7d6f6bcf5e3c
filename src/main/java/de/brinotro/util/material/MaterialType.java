/*
 * Classifies a Bukkit Material by testing its enum name with a predicate held by each constant.
 */
package de.brinotro.util.material;

import java.util.function.Predicate;

import org.bukkit.Material;

public enum MaterialType {

	PRESSURE_PLATE(mat -> mat.name().contains("_PLATE")),
	BUTTON(mat -> mat.name().contains("_BUTTON")),
	AIR(mat -> mat.name().equals("AIR")),
	/**
	 * This predicate never matches, so UNKNOWN is only reached as the fallback in
	 * MaterialUtil.getType.
	 */
	UNKNOWN(mat -> false),
	;
	
	Predicate<Material> check;
	
	MaterialType(Predicate<Material> check) {
		this.check = check;
	}
	
	public boolean isType(Material mat) {
		return check.test(mat);
	}
}
