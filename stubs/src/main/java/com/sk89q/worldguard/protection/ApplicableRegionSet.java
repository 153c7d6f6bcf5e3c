/* Stand-in for the WorldGuard plugin (not served here, versions 5, 6 and 7): called members only. */
package com.sk89q.worldguard.protection;

import java.util.Iterator;
import java.util.List;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
	private final List<ProtectedRegion> regions;

	public ApplicableRegionSet(List<ProtectedRegion> regions) {
		this.regions = regions;
	}

	@Override
	public Iterator<ProtectedRegion> iterator() { return regions.iterator(); }
}
