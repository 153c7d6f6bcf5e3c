package de.brinotro.util.region.externals.residence;

import com.bekvon.bukkit.residence.api.ResidenceApi;

import de.brinotro.util.region.externals.RegionHook;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;

public class ResidenceWorker implements RegionHook {

	public static String getRegionByLocation(final Location loc) {
		// Takes the name of the residence found at the location, or null where there is none.
		return ResidenceApi.getResidenceManager().getByLoc(loc) == null ? null : ResidenceApi.getResidenceManager().getByLoc(loc).getName();
	}

	@Override
	public boolean isInRegion(final Location loc, final List<String> regionNames) {
		// True only when the residence name at the location exactly matches a listed name.
		return ResidenceApi.getResidenceManager().getByLoc(loc) != null && regionNames.contains(ResidenceApi.getResidenceManager().getByLoc(loc).getName());
	}

	@Override
	public List<String> getRegionsByLocation(Location loc) {
		// Returns a one-element list holding the residence name at the location, or an empty one.
		return ResidenceApi.getResidenceManager().getByLoc(loc) == null ? Arrays.<String>asList() : Arrays.asList(ResidenceApi.getResidenceManager().getByLoc(loc).getResidenceName());
	}


}
