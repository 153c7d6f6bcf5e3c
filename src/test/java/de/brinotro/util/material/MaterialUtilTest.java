package de.brinotro.util.material;

import static org.junit.Assert.assertEquals;

import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.junit.Test;

public class MaterialUtilTest {

	@Test
	public void aServerWithoutTheRegistryClassGetsTheLegacyName() {
		// server versions before the registry have no IRegistry class in their package
		MaterialUtil.packageName = "v1_7_R4";
		// packageName is static, so this value stays set for later tests in the same run.
		assertEquals("STONE", MaterialUtil.getMaterial(new CraftWorld("world").getBlockAt(0, 60, 0)));
	}
}
