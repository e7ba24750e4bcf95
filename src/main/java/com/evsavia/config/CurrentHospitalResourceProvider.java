/*
 * Finds the hospital matching the current region ID and hospital ID by walking the regions from
 * the HealthDAO, and caches the first match. provide is synchronized, so the lookup and cache
 * share the instance lock. Once found, the cached hospital is returned even if the ID providers
 * later change; a miss returns null and is not cached, so the next call searches again.
 */
package com.evsavia.config;

import com.evsavia.data.Hospital;
import com.evsavia.data.Region;
import com.evsavia.data.dao.HealthDAO;
import com.evsavia.data.dao.response.GetRegionsResponse;
import com.evsavia.data.exception.DAOException;

import java.util.List;
import java.util.Map;

import llc.ufwa.data.exception.ResourceException;
import llc.ufwa.data.resource.provider.DefaultResourceProvider;
import llc.ufwa.data.resource.provider.ResourceProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrentHospitalResourceProvider extends DefaultResourceProvider<Hospital> {

    private static final Logger logger = LoggerFactory.getLogger(CurrentHospitalResourceProvider.class);
    private final HealthDAO dao;
    private final ResourceProvider<String> regionID;
    private final ResourceProvider<String> hospitalID;

    public CurrentHospitalResourceProvider(HealthDAO dao, ResourceProvider<String> regionID, ResourceProvider<String> hospitalID) {
        this.regionID = regionID;
        this.hospitalID = hospitalID;
        this.dao = dao;
    }

    /**
     * Null until a match is found; once set, it is never cleared.
     */
    private Hospital loaded = null;

    @Override
    public synchronized Hospital provide() throws ResourceException {
        if (loaded == null) {
            try {
                GetRegionsResponse regionsResponse = dao.getRegions();
                List<Region> regions = regionsResponse.getRegions();
                Map<Region, List<Hospital>> hospitalsMapping = regionsResponse.getRegionHospitalsMap();

                for (Region region : regions) {
                    // The ID providers are asked on every comparison, so their values are read per
                    // region and per hospital, not once per call.
                    if (region.getId().equals(regionID.provide())) {
                        List<Hospital> hospitals = hospitalsMapping.get(region);
                        for (Hospital hospital : hospitals) {
                            if (hospital.getId().equals(hospitalID.provide())) {
                                loaded = hospital;
                                return hospital;
                            }
                        }
                    }
                }
                return null;
            } catch (DAOException e) {
                logger.error("ERROR:", e);
                // Logged first because the new ResourceException does not carry the original
                // exception.
                throw new ResourceException("could not load regions");
            }
        } else {
            return loaded;
        }
    }

}
