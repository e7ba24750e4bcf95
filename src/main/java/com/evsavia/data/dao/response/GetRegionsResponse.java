/*
 * Carries a regions lookup result, namely the region list and a map from each region to its
 * hospitals, both stored by reference.
 */
package com.evsavia.data.dao.response;

import com.evsavia.data.Hospital;
import com.evsavia.data.Region;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetRegionsResponse implements Serializable {
    private static final long serialVersionUID = 1867420746434131392L;

    private final List<Region> regions;
    private final Map<Region, List<Hospital>> regionHospitalsMap;

    /**
     * Neither argument is copied, so later changes to the caller's list or map show through the
     * getters, and serializing this object requires serializable contents in both.
     */
    public GetRegionsResponse(List<Region> regions, Map<Region, List<Hospital>> regionHospitalsMap) {
        this.regions = regions;
        this.regionHospitalsMap = regionHospitalsMap;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public Map<Region, List<Hospital>> getRegionHospitalsMap() {
        return regionHospitalsMap;
    }
}
