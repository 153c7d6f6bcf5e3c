/* Stand-in for the WorldGuard plugin (not served here, versions 5, 6 and 7): called members only. */
package com.sk89q.worldguard.protection.regions;

/** A cuboid region; WorldGuard keeps ids lowercased. */
public class ProtectedRegion {
	private final String id;
	private final int priority;
	private final int[] min, max;

	public ProtectedRegion(String id, int priority, int[] a, int[] b) {
		this.id = id.toLowerCase();
		this.priority = priority;
		this.min = new int[] {Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2])};
		this.max = new int[] {Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2])};
	}

	public String getId() { return id; }
	public int getPriority() { return priority; }

	public boolean contains(int x, int y, int z) {
		return x >= min[0] && x <= max[0] && y >= min[1] && y <= max[1] && z >= min[2] && z <= max[2];
	}
}
